// Stand-in for IBM's transformation runtime BlockScreenRegion: a block of the screen, 1-based and inclusive.
package com.ibm.hats.transform.regions;

public class BlockScreenRegion {

	public final int startRow;
	public final int startCol;
	public final int endRow;
	public final int endCol;

	public BlockScreenRegion(int startRow, int startCol, int endRow, int endCol) {
		this.startRow = startRow;
		this.startCol = startCol;
		this.endRow = endRow;
		this.endCol = endCol;
	}
}
