/*
 * Interface pairing conversion to and from UCS with a name, a description, a reset, a bound
 * IPlConvBuffer and write hooks returning int.
 */
package ObnoRix.Base;

public interface IPlCharset {
	int convertFromUCS(int p0);

	int convertToUCS(TElStream p0, int[] p1);

	String getDescription();

	String getName();

	void reset();

	void setBuffer(IPlConvBuffer p0);

	int writeDefaultChar();

	int writeFileHeader();

	int writeLineBegin();

	int writeLineEnd();
}
