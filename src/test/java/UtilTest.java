import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The key and alignment codes that every editor's exit keys and alignments rest on. */
public class UtilTest {
	@Test
	public void parseKeyAndMapCodeAreInverseOverAllLabels() {
		assertEquals(28, Util.labels.length);
		for (int i = 0; i < Util.labels.length; i++)
			assertEquals(Util.labels[i], i, Util.parseKey(Integer.toHexString(Util.mapCode(i))));
	}

	@Test
	public void pairToKeyAgreesWithKeyToRowAndKeyToColumn() {
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				int key = Util.pairToKey(row, column);
				assertEquals(row, Util.keyToRow(key));
				assertEquals(column, Util.keyToColumn(key));
			}
		}
	}
}
