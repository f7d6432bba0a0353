package ObnoRix.Base;

public class TElLzmaProps {
}
