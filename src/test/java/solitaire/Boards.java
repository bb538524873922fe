package solitaire;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import solitaire.sharedpiles.Pile;
import solitaire.ui.BoardPanel;
import solitaire.ui.CardLoader;
import solitaire.ui.Controller;
import solitaire.ui.GameFrame;
import solitaire.ui.IconLoader;

/**
 * Test helpers: games joined as GameFrame joins them, boards read through their save text, and a
 * thread that answers every modal dialog, so that no test can hang on one.
 */
public class Boards
{
	/**
	 * The option panes answered, as "title: message", in order.
	 */
	public static final List shown = Collections.synchronizedList(new ArrayList());
	/**
	 * What the next input dialogs (a String) and file choosers (a File) are answered with.
	 */
	public static final List answers = Collections.synchronizedList(new ArrayList());

	private static final GameFrame FRAME = new GameFrame(1);

	static
	{
		Thread answerer = new Thread()
		{
			public void run()
			{
				for (;;)
					try
					{
						Thread.sleep(50);
						SwingUtilities.invokeAndWait(new Runnable()
						{
							public void run() {answerDialogs();}
						});
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
			}
		};
		answerer.setDaemon(true);
		answerer.start();
	}

	public static Object field(Object object, String name) throws Exception
	{
		for (Class type = object.getClass(); ; type = type.getSuperclass())
			try
			{
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			}
			catch (NoSuchFieldException e)
			{
				if (type.getSuperclass() == null)
					throw e;
			}
	}

	/**
	 * The first component of a type inside a container, with the given text unless that is null.
	 */
	public static Component find(Container container, Class type, String text)
	{
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			if (type.isInstance(components[i])
					&& (text == null || text.equals(((AbstractButton)components[i]).getText())))
				return components[i];
			if (components[i] instanceof Container)
			{
				Component found = find((Container)components[i],type,text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Joins a game as GameFrame.getGame does, on a board of its own, with the automatic moves
	 * setting handed on before the deal.
	 */
	public static AbstractGame join(AbstractGame game, int index, long seed, boolean autoMoves)
	{
		BoardPanel panel = new BoardPanel(new CardLoader(FRAME,0,70,96),new IconLoader(FRAME));
		panel.setSize(867,600);
		game.setAutoMovesEnabled(autoMoves);
		game.initalize(index,seed,FRAME,panel);
		return game;
	}

	/**
	 * The save text's line for pile n, counting the piles in save order from 0.
	 */
	public static String line(AbstractGame game, int n)
	{
		return save(game).split("\n",-1)[n + 1];
	}

	public static void load(AbstractGame game, String text)
	{
		if (!game.loadGame(new StringReader(text)))
			throw new IllegalArgumentException(text);
	}

	/**
	 * Hands a mouse event on the game's board to the controller, as GameFrame's listeners do.
	 */
	public static void mouse(Controller controller, AbstractGame game, int id, int x, int y, int button)
		throws Exception
	{
		MouseEvent event = new MouseEvent(panel(game),id,0,0,x,y,1,false,button);
		if (id == MouseEvent.MOUSE_PRESSED)
		{
			controller.handlePress(event);
			controller.handleDrag(event);
		}
		else if (id == MouseEvent.MOUSE_DRAGGED)
			controller.handleDrag(event);
		else if (id == MouseEvent.MOUSE_RELEASED)
			controller.handleRelease(event);
		else
			controller.handleClick(event);
	}

	public static BoardPanel panel(AbstractGame game) throws Exception
	{
		return (BoardPanel)field(game,"boardPanel");
	}

	public static Pile pile(AbstractGame game, String array, int index) throws Exception
	{
		return ((Pile[])field(game,array))[index];
	}

	/**
	 * A save text: a seed line, then the lines given, then empty piles up to the number of piles.
	 */
	public static String position(int piles, String... lines)
	{
		StringBuffer text = new StringBuffer("5\n");
		for (int i = 0; i < piles; i++)
			text.append(i < lines.length ? lines[i] : "").append('\n');
		return text.toString();
	}

	public static String save(AbstractGame game)
	{
		StringWriter writer = new StringWriter();
		game.saveGame(writer);
		return writer.toString();
	}

	private static void answerDialogs()
	{
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
		{
			if (!(windows[i] instanceof JDialog) || !windows[i].isShowing())
				continue;
			JFileChooser chooser = (JFileChooser)find(windows[i],JFileChooser.class,null);
			if (chooser != null)
			{
				chooser.setSelectedFile((File)answers.remove(0));
				chooser.approveSelection();
				continue;
			}
			JOptionPane pane = (JOptionPane)find(windows[i],JOptionPane.class,null);
			if (pane == null)
				continue;
			shown.add(((JDialog)windows[i]).getTitle() + ": " + pane.getMessage());
			JTextField input = (JTextField)find(pane,JTextField.class,null);
			if (input != null)
				input.setText((String)answers.remove(0));
			((JButton)find(pane,JButton.class,null)).doClick();
		}
	}
}
