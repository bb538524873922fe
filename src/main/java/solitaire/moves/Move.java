package solitaire.moves;

/**
 * Abstract class for moves that can be performed
 * by the user, an AI, or the application automatically.
 * These moves may be animated, and provide their own
 * undo function.
 */
public abstract class Move implements Comparable{
	
	private boolean executed = false;
	
	/** 
	 * Returns true if the move is created and executed automatically
	 * (not initiated by the player or AI). 
	 */
	public abstract boolean isAutomatic();
	
	/** Default returns 0 (No preference). */
	public int compareTo(Object object){
		// Zero means no preference, and subclasses override this to rank moves.
		return 0;
	}
	
	/** 
	 * Returns a String describing the Move, including the source and,
	 * if applicable, order of cards being moved
	 * e.g. "2C, 3D on 4C"
	 */
	public abstract String description();
	
	/** 
	 * Executes the Move and marks it as executed. Calls forceExecute
	 * (Must be implemented by subclass).
	 * @throws IllegalStateException if move has already been executed
	 */
	public void execute(){
		if(executed) throw new IllegalStateException("Move Already Executed");
		// The flag is set only after forceExecute returns, so a move whose forceExecute throws
		// stays unexecuted.
		forceExecute();
		executed = true;
	}
	
	/** 
	 * Returns true if the move has been executed, but is not necessarily
	 * ready to be executed. Use isLegal() to test if the move is
	 * ready to be executed.
	 */
	public boolean executed(){
		return executed;
	}
	
	/** Returns true if the move is ready to be executed. */
	public abstract boolean isLegal();
	
	/** Returns a String representation of the move (for debugging use). */
	public String toString(){
		return getClass().getName() + "[" + description() + "]";
	}
	
	/** 
	 * "Undoes" the Move by marking it as not executed. 
	 * Calls forceUndo (must be implemented by subclass).
	 * @throws IllegalStateException if move has not yet been executed
	 */
	public void undo(){
		if(!executed) throw new IllegalStateException("Move Not Yet Executed");
		// Same order as execute: a failing forceUndo leaves the move marked executed.
		forceUndo();
		executed = false;
	}
	
	// Methods to be implemented by subclass implement move
	// when "execute" or "undo" are called.	
	protected abstract void forceExecute();
	protected abstract void forceUndo();

}
