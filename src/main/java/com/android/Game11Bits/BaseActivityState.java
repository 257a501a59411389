package com.android.Game11Bits;

/**
 * The states BaseActivity moves through, each with the child activity it starts.
 */
public enum BaseActivityState
{
	None,
	Loading,
	Video,
	Game
}
