package com.valrinor.nuclear;

/**
 * One controlled board: its connection identity, its place in the stack of board panels, its
 * panel, its driver and its polling task. Fields are public, as MainForm and ModulePollingTask
 * read and move them.
 */
class BoardSlot
{
	public int connectionType;
	public String address = null;
	public int boardAddress;
	/**
	 * Position in the vertical stack, kept contiguous from 0 by MainForm.relayoutBoards.
	 */
	public int slot;
	public int height;
	public int y;
	public N1470ModuleComponent component = null;
	public N1470Module module = null;
	public ModulePollingTask pollingTask = null;

	public BoardSlot(MainForm mainForm, int connectionType, String address, int boardAddress, int slot, int height, int y,
			N1470ModuleComponent component, N1470Module module)
	{
		this.connectionType = connectionType;
		this.address = address;
		this.boardAddress = boardAddress;
		this.slot = slot;
		this.height = height;
		this.y = y;
		this.component = component;
		this.module = module;
	}
}
