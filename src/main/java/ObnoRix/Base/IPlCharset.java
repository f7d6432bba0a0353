package ObnoRix.Base;

public interface IPlCharset {
	int convertFromUCS(int p0);

	int convertToUCS(TElStream p0, int[] p1);

	int getDescription();

	String getName();

	void invoke(int p0);

	void reset();

	void setBuffer(IPlConvBuffer p0);

	void writeDefaultChar();

	void writeFileHeader();

	void writeLineBegin();

	void writeLineEnd();
}
