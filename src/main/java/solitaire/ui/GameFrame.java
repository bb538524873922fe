package solitaire.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

import solitaire.AbstractGame;
import solitaire.games.auntmary.AuntMaryGame;
import solitaire.games.bristol.BristolGame;
import solitaire.games.freecell.FreeCellGame;
import solitaire.games.klondike.KlondikeGame;
import solitaire.games.yukon.YukonGame;

/**
 * The GameFrame class provides the GUI for playing single games.  It allows any
 * game to be played from it's number, saved-to or loaded-from file, or newly
 * shuffled.  Information about score and status of current game will be
 * displayed.
 */
public class GameFrame extends JFrame
{
    //------------------------//
    // Static Private Members //
    //------------------------//
    
    private static class IndexedJMenuItem extends JMenuItem
    {
        /**
         * A menu item that remembers a position. It serves both the move choices and the game
         * choices, so one listener can act on whichever index was chosen.
         */
        public IndexedJMenuItem(final GameFrame frame, String text, int index)
        {
            super(text);
            this.frame = frame;
            this.index = index;
            // Only non-empty text gets a mnemonic, its first character; without the check, empty
            // text would fail on charAt(0).
            if (text.length() > 0)
                super.setMnemonic(text.charAt(0));
        }
        
        public int getIndex() {return index;}
        
        int index;
        final GameFrame frame;
    }
    
    /**
     * The number of available deck styles.
     */
    private static final int NUM_DECK_STYLES = 2;

    /**
     * The random number generator used when no seed is provided.
     */
    private static final Random RANDOM = new Random();

    /**
     * The names of all the games that can be played with this frame.
     */
    static final String[] GAME_NAMES =
    {
        "Aunt Mary",
        "Bristol",
        "Freecell",
        "Klondike",
        "Yukon"
    };
    
    /**
     * One extension per game, in GAME_NAMES order. Each ends in ".sol", so the "All Game Files"
     * filter accepts them all. None is a suffix of another, so loadFile matches at most one.
     */
    private static final String[] FILE_EXTS =
    {
        ".amy.sol",
        ".btl.sol",
        ".fcl.sol",
        ".kdk.sol",
        ".ykn.sol"
    };
    
    //---------------------//
    // Instance Variables //
    //---------------------//
    
    private final AbstractGame [] games;
    
    /**
     * The loader/manager of icon images.
     */
    private final IconLoader iconLoader = new IconLoader(this);

    /**
     * The random seed or specific number that specifies this game.
     */
    private final long seed;
    
    /**
     * Shared by all games; starts enabled.
     */
    private boolean autoEnabled = true;
    
    /**
     * Index into cardLoaders, kept in the range 0 to NUM_DECK_STYLES - 1 by the modulo toggle.
     */
    private int deckIndex = 0;
    
    /**
     * -1 means no game has been selected yet; only switchGame changes it.
     */
    int gameIndex = -1;

    //--------------------------//
    // Private GUI Inst.  Members //
    //--------------------------//
    
    /**
     * Component for displaying a playing surface, including piles, cards, etc.
     */
    private BoardPanel[] displayPanels =
        new BoardPanel[GAME_NAMES.length];

    /**
     * Allows graphics to be associates with logical card objects.
     */
    private CardLoader[] cardLoaders = new CardLoader[NUM_DECK_STYLES];

    /**
     * Interprets user input by mouse.
     */
    private Controller[] controllers = new Controller[GAME_NAMES.length];

    /**
     * Redo buttons.
     */
    private JButton[] redoButtons = new JButton[GAME_NAMES.length];

    /**
     * Undo buttons.
     */
    private JButton[] undoButtons = new JButton[GAME_NAMES.length];

    /**
     * Display for choosing files for saving and loading.
     */
    private JFileChooser fileChooser;

    /**
     * The score status labels for the playing surface.
     */
    private JLabel[] scoreLabels = new JLabel[GAME_NAMES.length];

    /**
     * The summary descriptions of the last move(s).
     */
    private JLabel[] statusLabels = new JLabel[GAME_NAMES.length];

    /**
     * Menu to allow selection of move amongst automatic and possible moves.
     */
    private JMenu[] moveMenus = new JMenu[GAME_NAMES.length];

    /**
     * The main menubar the the playing board.
     */
    private JMenuBar[] mainMenuBars = new JMenuBar[GAME_NAMES.length];

    /**
     * Redo menu item.
     */
    private JMenuItem[] redoMenuItems = new JMenuItem[GAME_NAMES.length];

    /**
     * Undo menu item.
     */
    private JMenuItem[] undoMenuItems = new JMenuItem[GAME_NAMES.length];

    /**
     * The main panel of the playing board.
     */
    private JPanel[] mainPanels = new JPanel[GAME_NAMES.length];

    /**
     * The score progress-bar for the playing surface.
     */
    private JProgressBar[] scoreBars = new JProgressBar[GAME_NAMES.length];

    //--------------//
    // Constructors //
    //--------------//

    /**
     * Creates a new game frame seeded with the current time.
     *
     * @see #GameFrame(long)
     */
    public GameFrame()
    {
        // The current time in milliseconds serves as the seed.
        this(System.currentTimeMillis());
    }

    /**
     * Creates a new game frame with a specific seed; not random.
     *
     * @see #GameFrame()
     */
    public GameFrame(long seed)
    {
        // The order must match GAME_NAMES and FILE_EXTS, since all three are indexed by the same
        // game number.
        this.games = new AbstractGame[]
        {
            new AuntMaryGame(),
            new BristolGame(),
            new FreeCellGame(),
            new KlondikeGame(),
            new YukonGame()
        };
        // This one seed is used when each game is first initialized.
        this.seed = seed;
    }
    
    //-------------------//
    // Accessor Methods //
    //-------------------//
    
    public void setCanRedo(int game, boolean canRedo)
    {
        // The game argument selects that game's widgets, which need not be the ones shown; they
        // are created if they do not exist yet.
        getRedoButton(game).setEnabled(canRedo);
        getRedoMenuItem(game).setEnabled(canRedo);
    }
    
    public void setCanUndo(int game, boolean canUndo)
    {
        // As with redo, this targets the given game's widgets, creating them if needed.
        getUndoButton(game).setEnabled(canUndo);
        getUndoMenuItem(game).setEnabled(canUndo);
    }
    
    public void setMoveMenu(int game, String[] moveDescriptions)
    {
        // Clear out the old move menu
        JMenu menu = getMoveMenu(game);
        // The title shows how many moves are offered, e.g. "Move (3)". removeAll drops the
        // previous items before the new list is added.
        menu.setText("Move ("+moveDescriptions.length+")");
        menu.removeAll();
        
        // Add individual move menu items
        for (int i = 0; i < moveDescriptions.length; ++i)
        {
            // Each item keeps its position in moveDescriptions. The listener reads it back from
            // the event source and passes it to move().
            final IndexedJMenuItem item = new IndexedJMenuItem(this,
                moveDescriptions[i], i);
            item.addActionListener(new ActionListener() 
            { 
                public void actionPerformed(ActionEvent e)
                {
                    // getGame() resolves to the game shown when the item is chosen.
                    getGame().move(((IndexedJMenuItem) e.getSource()).getIndex());
                    repaintBoard();
                }
            });
            
            // Add menu item
            menu.add(item);
        }
        
        // With no moves on offer the menu is disabled instead of opening empty.
        menu.setEnabled(moveDescriptions.length > 0);
    }
    
    public void setScore(int game, int score, int maxScore)
    {
        // For a score of 12 out of 52 the label reads "Score: 12/52".
        getScoreLabel(game).setText("Score: "+score+"/"+maxScore);
        getScoreBar(game).setValue(score);
        getScoreBar(game).setMaximum(maxScore);
    }
    
    public void setStatusText(int game, String text)
    {
        getStatusLabel(game).setText(text);
    }
    
    /**
     * Set up and show the game playing surface frame.
     */
    public void setUpAndShow()
    {
        // Closing the window ends the whole program.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLocation(100, 100);
        setResizable(true);
        setSize(867, 698);
        setTitle("Solitaire");
        setIconImage(iconLoader.sol32);

        // Pick a random game to start with
        switchGame(RANDOM.nextInt(GAME_NAMES.length));

        setVisible(true);
    }
    
    /**
     * Indicate to the user that the game has been won or lost.
     */
    public void showGameOver(final int game, final boolean gameWon)
    {
        // The repaint is requested first so the final position is drawn. The message dialog is
        // modal and blocks until dismissed.
        getDisplayPanel(game).repaint();
        JOptionPane.showMessageDialog(this,
            GAME_NAMES[game] + " "+((gameWon) ?
                "Game Won!" :
                "Game Lost.  There are no valid moves remaining."),
            "Game Over",
            JOptionPane.INFORMATION_MESSAGE,
            iconLoader.getIcon(gameWon ? iconLoader.smile : iconLoader.frown));
    }
    
    //-------------------------//
    // Private Accessor Methods //
    //-------------------------//

    /**
     * Returns loader of card images, creating it if necessary.
     */
    private CardLoader getCardLoader() {return getCardLoader(deckIndex);}
    
    /**
     * Each deck style is created once and cached. deckIndex must be 0 or 1; any other value leaves
     * the slot empty and null is returned.
     */
    private CardLoader getCardLoader(final int deckIndex)
    {
        if (cardLoaders[deckIndex] == null)
        {
            switch (deckIndex)
            {
              case 0: 
                cardLoaders[deckIndex] = new CardLoader(this, 0, 70, 96); 
                break;
              case 1: 
                cardLoaders[deckIndex] = new CardLoader(this, 1, 72, 96); 
                break;
            }
        }

        return cardLoaders[deckIndex];
    }

    final Controller getController() {return getController(gameIndex);}

    /**
     * Created on first use from the current game and its panel. The mouse listeners look it up
     * when each event arrives, so they reach the controller of whichever game is shown.
     */
    private Controller getController(int gameIndex)
    {
        if (controllers[gameIndex] == null)
            controllers[gameIndex]= new Controller(getGame(), getDisplayPanel());
        return controllers[gameIndex];
    }

    /**
     * Returns the main playing surface for this program (where the cards and
     * buttons are displayed).
     */
    private BoardPanel getDisplayPanel() {return getDisplayPanel(gameIndex);}
     
    /**
     * Each game gets its own board panel. It is built with the deck style current at creation time
     * and updated afterwards by switchGame and the deck toggle.
     */
    private BoardPanel getDisplayPanel(int index)
    {
        if (displayPanels[index] == null)
        {
            displayPanels[index] = new BoardPanel(getCardLoader(), iconLoader);
            displayPanels[index].addMouseMotionListener(new MouseMotionAdapter() 
            {
                public void mouseDragged(MouseEvent e) {getController().handleDrag(e);}
            });

            displayPanels[index].addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e) {getController().handleClick(e);}
                public void mousePressed(MouseEvent e)
                {
                    // A press is also passed to handleDrag at once, so drag handling sees the
                    // press position before any motion event arrives.
                    getController().handlePress(e);
                    getController().handleDrag(e);
                }
                public void mouseReleased(MouseEvent e) {getController().handleRelease(e);}
            });
        }

        return displayPanels[index];
    }

    /**
     * Returns the file chooser for saving and loading games, creating it if
     * necessary.
     */
    private JFileChooser getFileChooser()
    {
        if (fileChooser == null)
        {
          fileChooser = new JFileChooser();
          fileChooser.setMultiSelectionEnabled(false);
          // The chooser is created only once. This filter reads its extension and description from
          // gameIndex on each use, so it follows the game being shown.
          fileChooser.addChoosableFileFilter(new FileFilter()
          {
            public boolean accept(File file)
            {return file.getName().endsWith(getFileExtension());}

            public String getDescription()
            {return GAME_NAMES[gameIndex] + " Game Files (*" + getFileExtension() + ")";}
          });
          
          fileChooser.addChoosableFileFilter(new FileFilter()
          {
            public boolean accept(File file) {return file.getName().endsWith(".sol");}

            public String getDescription() {return "All Game Files (*.sol)";}
          });
        }

        return fileChooser;
    }

    /**
     * FILE_EXTS runs parallel to GAME_NAMES. Before any game is selected (gameIndex -1) the
     * generic ".sol" is used.
     */
    final String getFileExtension()
    {
        if (gameIndex < 0 || gameIndex >= FILE_EXTS.length)
            return ".sol";
        return FILE_EXTS[gameIndex];
    }
    
    /**
     * Returns the game instance being played.
     */
    private AbstractGame getGame() {return getGame(gameIndex);}
    
    private AbstractGame getGame(int index)
    {
        // Games are initialized lazily, the first time they are asked for, all from the same frame
        // seed. The shuffle sound plays only on that first initialization.
        if (!games[index].initialized())
        {
            // This passes gameIndex and the current display panel. These match the requested game
            // only while index equals gameIndex, which holds for the one caller, getGame().
            games[index].initalize(gameIndex, seed, this, getDisplayPanel());
            SoundLoader.playShuffle();
        }

        return games[index];
    }

    /**
     * Returns the main menu bar for the board, including game and view options
     * as well as file and move menu items.
     */
    private JMenuBar getMainMenuBar() {return getMainMenuBar(gameIndex);}

    /**
     * Each game builds its own menus, so undo/redo items and the move menu are per game, while the
     * other menus are rebuilt for each.
     */
    private JMenuBar getMainMenuBar(int index)
    {
        if (mainMenuBars[index] == null)
        {
            mainMenuBars[index] = new JMenuBar();

            // Build all the menus
            mainMenuBars[index].add(newFileMenu());
            mainMenuBars[index].add(newGameMenu());
            mainMenuBars[index].add(newEditMenu());
            mainMenuBars[index].add(newOptionsMenu());
            mainMenuBars[index].add(getMoveMenu());
        }

        return mainMenuBars[index];
    }

    /**
     * Returns the main panel, containing the button panel, bottom status bar,
     * and playing surface.
     *
     * @see #newButtonPanel
     * @see #getDisplayPanel
     */
    private JPanel getMainPanel() {return getMainPanel(gameIndex);}

    /**
     * The panels built here fetch their widgets through the no-argument getters, which read
     * gameIndex. So this must only be called for the current game.
     */
    private JPanel getMainPanel(int index)
    {
        if (mainPanels[index] == null)
        {
            mainPanels[index] = new JPanel();
            mainPanels[index].setLayout(new BorderLayout());
            mainPanels[index].add(newButtonPanel(), BorderLayout.NORTH);
            mainPanels[index].add(newBottomPanel(), BorderLayout.SOUTH);
            mainPanels[index].add(getDisplayPanel(index), BorderLayout.CENTER);
        }

        return mainPanels[index];
    }

    /**
     * Returns the move menu, allowing the selection of some automatic moves
     * that are available in the current game.
     *
     * @see #getMainMenuBar
     */
    private JMenu getMoveMenu() {return getMoveMenu(gameIndex);}
    
    private JMenu getMoveMenu(int index)
    {
        if (moveMenus[index] == null)
        {
            moveMenus[index] = new JMenu();
            moveMenus[index].setText("Move");
            moveMenus[index].setMnemonic('M');
        }

        return moveMenus[index];
    }

    /**
     * Returns the button for issuing the redo command in the actions panel.
     *
     * @see #newActionPanel
     */
    private JButton getRedoButton(){return getRedoButton(gameIndex);}
    
    private JButton getRedoButton(int index)
    {
        if (redoButtons[index] == null)
        {
            redoButtons[index] = new JButton();
            redoButtons[index].setEnabled(false);
            redoButtons[index].setText("Redo");
            redoButtons[index].addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {redo();}
            });
        }

        return redoButtons[index];
    }

    /**
     * Returns the menu item for issuing the redo command from the menu bar.
     *
     * @see #getMainMenuBar
     */
    private JMenuItem getRedoMenuItem() {return getRedoMenuItem(gameIndex);}
    
    private JMenuItem getRedoMenuItem(int index)
    {
        if (redoMenuItems[index] == null)
        {
            redoMenuItems[index] = new JMenuItem();
            redoMenuItems[index].setEnabled(false);
            redoMenuItems[index].setText("Redo");
            redoMenuItems[index].setMnemonic('R');
            redoMenuItems[index].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, 
                ActionEvent.CTRL_MASK));
            redoMenuItems[index].addActionListener(new ActionListener() 
            {
                public void actionPerformed(ActionEvent e) {redo();}
            });
        }

        return redoMenuItems[index];
    }

    /**
     * Returns the progress-bar for displaying the score in the score panel.
     *
     * @see #newScorePanel
     */
    private JProgressBar getScoreBar() {return getScoreBar(gameIndex);}
    
    private JProgressBar getScoreBar(int index)
    {
        if (scoreBars[index] == null)
            scoreBars[index] = new JProgressBar();
        return scoreBars[index];
    }

    /**
     * Returns the label for displaying descriptive text for the score
     * progress-bar in the score panel.
     *
     * @see #newScorePanel
     */
    private JLabel getScoreLabel() {return getScoreLabel(gameIndex);}
    
    private JLabel getScoreLabel(int index)
    {
        if (scoreLabels[index] == null)
        {
            scoreLabels[index] = new JLabel();
            scoreLabels[index].setText("Score:");
        }

        return scoreLabels[index];
    }

    /**
     * Returns status label for summary description of the last move made.
     *
     * @see #newStatusPanel
     */
    private JLabel getStatusLabel() {return getStatusLabel(gameIndex);}
    
    private JLabel getStatusLabel(int index)
    {
        if (statusLabels[index] == null)
            statusLabels[index] = new JLabel();

        return statusLabels[index];
    }

    /**
     * Returns the button for issuing the undo command in the actions panel.
     *
     * @see #newActionPanel
     */
    private JButton getUndoButton() {return getUndoButton(gameIndex);}
    
    private JButton getUndoButton(int index)
    {
        if (undoButtons[index] == null)
        {
            undoButtons[index] = new JButton();
            undoButtons[index].setText("Undo");
            undoButtons[index].setEnabled(false);
            undoButtons[index].addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {undo();}
            });
        }

        return undoButtons[index];
    }

    /**
     * Returns the menu item for issuing the undo command in the edit menu.
     *
     * @see #getMainMenuBar
     */
    private JMenuItem getUndoMenuItem(){return getUndoMenuItem(gameIndex);}
    
    private JMenuItem getUndoMenuItem(int index)
    {
        if (undoMenuItems[index] == null)
        {
            undoMenuItems[index] = new JMenuItem("Undo");
            undoMenuItems[index].setEnabled(false);
            undoMenuItems[index].setMnemonic('U');
            undoMenuItems[index].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, 
                ActionEvent.CTRL_MASK));
            undoMenuItems[index].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {undo();}
            });
        }

        return undoMenuItems[index];
    }

    //---------------------------//
    // Private Construction Methods //
    //---------------------------//

    /**
     * Returns a new panel to contain all the action buttons - undo and redo.
     *
     * @see #newGamePanel
     */
    private JPanel newActionPanel() {
        final JPanel actionPanel = new JPanel();

        // Add all the buttons to the panel
        actionPanel.add(getUndoButton());
        actionPanel.add(getRedoButton());

        return actionPanel;
    }

    /**
     * Returns the menu item the allows animation of moves.
     *
     * @see #newOptionsMenu
     */
    private JMenuItem newAnimateMenuItem() {
        final JMenuItem animateMenuItem = new JMenuItem();
        animateMenuItem.setText("Toggle Animation");
        animateMenuItem.setMnemonic('A');
        animateMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, 
            ActionEvent.CTRL_MASK));
        animateMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) 
            {
                // The animation setting is static on Animator, so it affects every game.
                Animator.setEnabled(!Animator.isEnabled());
            }
        });

        return animateMenuItem;
    }

    /**
     * Returns the menu item the allows automatic moves to be made when they are
     * available.
     *
     * @see #newOptionsMenu
     */
    private JMenuItem newAutoMenuItem() {
        final JMenuItem autoMenuItem = new JMenuItem();
        autoMenuItem.setText("Toggle Automatic Moves");
        autoMenuItem.setMnemonic('M');
        autoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, 
            ActionEvent.CTRL_MASK));
        autoMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The flag is shared by all games but applied here only to the current one;
                // switchGame applies it to the others when they are shown.
                autoEnabled = !autoEnabled;
                getGame().setAutoMovesEnabled(autoEnabled);
            }
        });

        return autoMenuItem;
    }

    /**
     * Returns the panel for displaying the all summary information about the
     * current game state, including a status message.
     *
     * @see #newScorePanel
     * @see #newStatusPanel
     */
    private JPanel newBottomPanel() {
        final JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.add(newScorePanel(), BorderLayout.WEST);
        bottomPanel.add(newStatusPanel(), BorderLayout.EAST);

        return bottomPanel;
    }

    /**
     * Returns the panel for displaying action buttons such as new, restart,
     * undo, redo.
     *
     * @see #newActionPanel
     */
    private JPanel newButtonPanel() {
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BorderLayout());
        buttonPanel.add(newGamePanel(), BorderLayout.WEST);
        buttonPanel.add(newActionPanel(), BorderLayout.EAST);

        return buttonPanel;
    }

    /**
     * Returns the menu item used to specify the deck to use for images.
     *
     * @see #newOptionsMenu
     */
    private JMenuItem newDeckStyleMenuItem() {
        final JMenuItem deckStyleMenuItem = new JMenuItem();
        deckStyleMenuItem.setText("Toggle Deck Style");
        deckStyleMenuItem.setMnemonic('D');
        deckStyleMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, 
            ActionEvent.CTRL_MASK));
        deckStyleMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cycles through the styles: with two styles, 0 becomes 1 and 1 becomes 0. Only
                // the shown board is updated here; the others pick up the style in switchGame.
                deckIndex = (deckIndex + 1) % NUM_DECK_STYLES;
                getDisplayPanel().setCardLoader(getCardLoader());
            }
        });

        return deckStyleMenuItem;
    }

    /**
     * Returns a new edit menu, including menu items to undo and redo.
     *
     * @see #getMainMenuBar
     */
    private JMenu newEditMenu() {
        final JMenu editMenu = new JMenu();
        editMenu.setText("Edit");
        editMenu.setMnemonic('E');

        // Add all the menu items to the menu
        editMenu.add(getUndoMenuItem());
        editMenu.add(getRedoMenuItem());

        return editMenu;
    }

    /**
     * Returns a new file menu, including menu items for loading, saving,
     * resetting, restarting, and quitting.
     *
     * @see #getMainMenuBar
     */
    private JMenu newFileMenu() {
        JMenu fileMenu = new JMenu();
        fileMenu.setText("File");
        fileMenu.setMnemonic('F');

        // Add all the menu items to the menu
        fileMenu.add(newNewMenuItem());
        fileMenu.add(newRstrtMenuItem());
        fileMenu.add(newPlayMenuItem());
        fileMenu.addSeparator();
        fileMenu.add(newLoadMenuItem());
        fileMenu.add(newSaveMenuItem());
        fileMenu.addSeparator();
        fileMenu.add(newQuitMenuItem());

        return fileMenu;
    }

    /**
     * Returns a new game menu, including menu items for switching to a random
     * or a specific game.
     *
     * @see #getMainMenuBar
     */
     private JMenu newGameMenu()
     {
        final JMenu gameMenu = new JMenu();
        gameMenu.setText("Game");
        gameMenu.setMnemonic('G');

        // Add menu items for changing game
        gameMenu.add(newRandomGameMenuItem());
        gameMenu.addSeparator();
        for (int game = 0; game < GAME_NAMES.length; ++game)
            gameMenu.add(newGameMenuItem(game));

        return gameMenu;
    }

     private JMenuItem newGameMenuItem(int index)
     {
        final IndexedJMenuItem gameMenuItem = new IndexedJMenuItem(this, 
            GAME_NAMES[index], index);
        gameMenuItem.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e)
            {
                switchGame(((IndexedJMenuItem) e.getSource()).getIndex());
            }
        });
        
        return gameMenuItem;
     }
     
    /**
     * Returns the panel for issuing new, restart, and play-number commands.
     *
     * @see #newButtonPanel
     */
    private JPanel newGamePanel() {
        final JPanel gamePanel = new JPanel();

        // Add the buttons for these commands
        gamePanel.add(newNewButton(), null);
        gamePanel.add(newRstrtButton(), null);
        gamePanel.add(newPlayButton(), null);

        return gamePanel;
    }

    /**
     * Returns the menu item for issuing the load game command.
     *
     * @see #newFileMenu
     */
    private JMenuItem newLoadMenuItem() {
        final JMenuItem loadMenuItem = new JMenuItem();
        loadMenuItem.setMnemonic('L');
        loadMenuItem.setText("Load Game from File");
        loadMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, 
            ActionEvent.CTRL_MASK));
        loadMenuItem.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) {loadFile();}
        });

        return loadMenuItem;
    }

    /**
     * Returns the button for issuing the whole-new-game command.
     *
     * @see #newGamePanel
     */
    private JButton newNewButton() {
        final JButton newButton = new JButton();
        newButton.setText("New Game");
        newButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) {newGame();}
        });

        return newButton;
    }

    /**
     * Returns the menu item for issuing the new-game command.
     *
     * @see #newFileMenu
     */
    private JMenuItem newNewMenuItem() {
        final JMenuItem newMenuItem = new JMenuItem();
        newMenuItem.setText("New Game");
        newMenuItem.setMnemonic('N');
        newMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, 
            ActionEvent.CTRL_MASK));
        newMenuItem.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) {newGame();}
        });

        return newMenuItem;
    }

    /**
     * Returns a menu to allow various display and action options to be set.
     *
     * @see #getMainMenuBar
     */
    private JMenu newOptionsMenu() {
        final JMenu optionsMenu = new JMenu();
        optionsMenu.setText("Options");
        optionsMenu.setMnemonic('O');

        // Add all the menu items to the menu
        optionsMenu.add(newAnimateMenuItem());
        optionsMenu.add(newAutoMenuItem());
        optionsMenu.add(newDeckStyleMenuItem());
        optionsMenu.add(newSoundsMenuItem());

        return optionsMenu;
    }

    /**
     * Returns the button for issuing play-number-games command.
     *
     * @see #newGamePanel
     */
    private JButton newPlayButton() {
        final JButton playButton = new JButton();
        playButton.setText("Play Numbered Game");
        playButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) {playGame();}
        });

        return playButton;
    }

    /**
     * Returns the menu item for issuing new-numbered-game command.
     *
     * @see #newFileMenu
     */
    private JMenuItem newPlayMenuItem() {
        final JMenuItem playMenuItem = new JMenuItem();
        playMenuItem.setText("Play Game by Number");
        playMenuItem.setMnemonic('P');
        playMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, 
            ActionEvent.CTRL_MASK));
        playMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e) {playGame();}
        });

        return playMenuItem;
    }

    /**
     * Returns the menu item for randomly selecting a new game
     *
     * @see #newGameMenu
     */
    private JMenuItem newRandomGameMenuItem() {
        final JMenuItem randomMenuItem = new JMenuItem();
        randomMenuItem.setText("New Random");
        randomMenuItem.setMnemonic('R');
        randomMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // newGame() is called even when the random pick is the game already shown, so a
                // new game always starts. For a game not yet initialized, switchGame first
                // initializes it and newGame then starts another.
                switchGame(RANDOM.nextInt(GAME_NAMES.length));
                newGame();
            }
        });

        return randomMenuItem;
    }

    /**
     * Returns the button for issuing the restart-game command.
     *
     * @see #newGamePanel
     */
    private JButton newRstrtButton() {
        final JButton rstrtButton = new JButton();
        rstrtButton.setText("Restart Game");
        rstrtButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) {restartGame();}
        });

        return rstrtButton;
    }

    /**
     * Returns the menus item for restarting the current game.
     *
     * @see #newFileMenu
     */
    private JMenuItem newRstrtMenuItem() {
        final JMenuItem rstrtMenuItem = new JMenuItem();
        rstrtMenuItem.setMnemonic('R');
        rstrtMenuItem.setText("Restart Current Game");
        rstrtMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, 
            ActionEvent.CTRL_MASK));
        rstrtMenuItem.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) {restartGame();}
        });

        return rstrtMenuItem;
    }

    /**
     * Returns the menu item for issuing the save game command.
     *
     * @see #newFileMenu
     */
    private JMenuItem newSaveMenuItem() {
        final JMenuItem saveMenuItem = new JMenuItem();
        saveMenuItem.setMnemonic('S');
        saveMenuItem.setText("Save Game to File");
        saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, 
            ActionEvent.CTRL_MASK));
        saveMenuItem.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) {saveFile();}
        });

        return saveMenuItem;
    }

    /**
     * Returns the score panel, containing a score progress-bar and its
     * descriptive label.
     *
     * @see #getScoreBar
     * @see #newBottomPanel
     */
    private JPanel newScorePanel() {
        final JPanel scorePanel = new JPanel();
        scorePanel.add(getScoreLabel());
        scorePanel.add(getScoreBar());

        return scorePanel;
    }

    /**
     * Returns the menu item for enabling and disabling sounds.
     *
     * @see #newOptionsMenu
     */
    private JMenuItem newSoundsMenuItem() {
        final JMenuItem soundsMenuItem = new JMenuItem();
        soundsMenuItem.setText("Toggle Sounds");
        soundsMenuItem.setMnemonic('o');
        soundsMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, 
            ActionEvent.CTRL_MASK));
        soundsMenuItem.addActionListener(new ActionListener() {
            // The sound setting is static on SoundLoader, so it affects every game.
            public void actionPerformed(ActionEvent e) {SoundLoader.toggle();}
        });

        return soundsMenuItem;
    }

    /**
     * Returns the panel for displaying status lines, including essentially a
     * log of the last move made with a description.
     *
     * @see #getStatusLabel
     * @see #newBottomPanel
     */
    private JPanel newStatusPanel() {
        final JPanel statusPanel = new JPanel();
        statusPanel.add(getStatusLabel());

        return statusPanel;
    }

    /**
     * Returns the menu item for exiting the program.
     *
     * @see #newFileMenu
     */
    private JMenuItem newQuitMenuItem() {
        final JMenuItem quitMenuItem = new JMenuItem();
        quitMenuItem.setText("Quit");
        quitMenuItem.setMnemonic('Q');
        quitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 
            ActionEvent.ALT_MASK));
        quitMenuItem.addActionListener(new ActionListener() 
        {
            // Exits at once, with no prompt to save the current game.
            public void actionPerformed(ActionEvent e) {System.exit(0);}
        });

        return quitMenuItem;
    }

    //--------------------------//
    // Private Implementation Methods //
    //--------------------------//

    /**
     * Loads a game from file, showing an error message if it cannot be loaded.
     */
    private void loadFile()
    {
        final JFileChooser chooser = getFileChooser();

        // Cancelling or closing the dialog loads nothing.
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            final File file = chooser.getSelectedFile();

            try
            {
                final FileReader reader = new FileReader(file);  
                 
                // Switch the game to whatever game file is selected
                final String name = file.getName();
                // The file's extension picks the game before loading. A name ending in ".sol"
                // alone matches none and is loaded into the current game.
                for (int i = 0; i < FILE_EXTS.length; ++i)
                {
                    if (name.endsWith(FILE_EXTS[i]))
                    {
                        switchGame(i);
                        break;
                    }
                }
                
                // Loading replaces the state of whichever game is current after the switch above.
                getGame().loadGame(reader);
                reader.close();
                repaintBoard();
                SoundLoader.playShuffle();
            }
            catch (Exception exception)
            {
                // Any failure in opening, switching or reading ends up here. By then the shown
                // game may already have been switched.
                JOptionPane.showMessageDialog(this,
                    "ERROR: games could not be loaded.",
                    "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * For issuing the whole-new-game command.
     */
    private void newGame()
    {
        // Starts a new game of the same kind, unlike restartGame, which restarts the current one.
        getGame().newGame();
        repaintBoard();
        SoundLoader.playShuffle();
    }

    /**
     * For issuing the play-numbered-game command.
     */
    private void playGame()
    {
        // The current seed is the default, so accepting it unchanged plays the same numbered game
        // again.
        final String input = JOptionPane.showInputDialog(this,
            "Enter Game Number", getGame().getSeed() + "");

        // null means the dialog was cancelled, and nothing changes.
        if (input != null)
        {
            try
            {
                // Any value in long range is accepted, negative numbers included. Text that is not
                // a whole number, or is out of range, goes to the error dialog.
                final long seed = Long.parseLong(input);
                getGame().newGame(seed);
                repaintBoard();
                SoundLoader.playShuffle();
            }
            catch (NumberFormatException exception)
            {
                JOptionPane.showMessageDialog(this,
                    "ERROR: games seed not valid.",
                    "Invalid Game Number", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * For issuing the redo command.
     */
    private void redo()
    {
        getGame().redo();
        repaintBoard();
    }

    /**
     * Repaints the main panel for the board, a convenience method.
     */
    private void repaintBoard() {getDisplayPanel().repaint();}

    /**
     * For issuing the restart-game command of restarting the same game.
     */
    private void restartGame()
    {
        // Restarts the current game rather than starting a new one.
        getGame().restartGame();
        repaintBoard();
        SoundLoader.playShuffle();
    }

    /**
     * Saves the current game to file, showing an error message if it cannot
     * be saved.
     */
    private void saveFile()
    {
        final JFileChooser chooser = getFileChooser();

        // Anything other than approval saves nothing.
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            File file = chooser.getSelectedFile();
            // The current game's extension is appended when missing. For example, while playing
            // Klondike, "deal" becomes "deal.kdk.sol" and "x.fcl.sol" becomes "x.fcl.sol.kdk.sol".
            final String path = file.getPath();
    
            // Add the game's file extension if it is missing
            if (!path.endsWith(getFileExtension()))
                file = new File(path + getFileExtension());
    
            try
            {
                final FileWriter writer = new FileWriter(file);
                getGame().saveGame(writer);
                writer.close();
            }
            catch (final Exception exception)
            {
                JOptionPane.showMessageDialog(this,
                    "ERROR: games could not be saved.",
                    "Error", JOptionPane.ERROR_MESSAGE);
                // The dialog gives no detail, so the cause is printed for diagnosis.
                exception.printStackTrace();
            }
        }
    }

    /**
     * Switches the game being played.
     */
    private void switchGame(int index)
    {
        // Choosing the game already shown does nothing, so its board, menus and history stay as
        // they are. Before any game is chosen gameIndex is -1, so the first call always goes
        // ahead.
        if (gameIndex != index || gameIndex < 0)
        {
            // gameIndex must be set before the steps below, because every no-argument getter they
            // call reads it to pick that game's components.
            gameIndex = index;
            setTitle("Solitaire - "+GAME_NAMES[index]);
            // The deck style is shared by all games, but each game has its own board panel. The
            // current style is pushed again here in case it was toggled while another game was
            // shown.
            getDisplayPanel().setCardLoader(getCardLoader());
            // Each game keeps its own menu bar and main panel, built once on first use and swapped
            // in here. validate() then lays out the replaced content pane.
            setJMenuBar(getMainMenuBar());
            setContentPane(getMainPanel());
            validate();
            // The auto-move flag is also shared, but toggling it reaches only the game shown at
            // the time, so it is applied again on every switch. It is handed on before getGame(),
            // which initializes and deals a game shown for the first time.
            games[index].setAutoMovesEnabled(autoEnabled);
            getGame();
        }
    }
    
    /**
     * For issuing the undo command.
     */
    private void undo() 
    {
        getGame().undo();
        repaintBoard();
    }
}
