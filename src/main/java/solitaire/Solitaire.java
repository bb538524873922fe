/*
 * Starts the program by setting the system look and feel, then opening a GameFrame seeded from the
 * optional first argument.
 */
package solitaire;

import javax.swing.UIManager;

import solitaire.ui.GameFrame;

public class Solitaire
{
	public static final boolean DEBUGGING = true;

	public static void main(String[] args)
	{
		// Enable better look-and-feel
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			;
		}
		// If seed supplied, up to 64-bit value allowed
		GameFrame gameFrame = null;
		if (args.length > 0)
			try
			{
				gameFrame = new GameFrame(Long.parseLong(args[0]));
			}
			catch (NumberFormatException e)
			{
				System.out.println("USAGE: java Solitaire [OPTIONAL seed]");
				return;
			}

		if (gameFrame == null)
			gameFrame = new GameFrame();
		gameFrame.setUpAndShow();
	}
}
