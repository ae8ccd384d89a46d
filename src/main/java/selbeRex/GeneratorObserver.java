package selbeRex;

import java.sql.SQLException;

/**
 * Observes a generation or a database job: its progress, its errors and its messages.
 */
public interface GeneratorObserver {

	/** The job will take the given number of steps. */
	public void setAim(int steps);

	/** The job takes the given number of steps more. */
	public void addAim(int steps);

	/** One step is done; the job goes on with the given activity. */
	public void step(String message);

	/** One step of the current activity is done. */
	public void step();

	/** The given number of steps is done. */
	public void step(int numberOfSteps);

	/** The job ends with the given error. */
	public void sendError(GeneratorException error);

	/** A statement failed on the database. */
	public void sendSQLError(SQLException e);

	/** A message for the user. */
	public void sendMessage(String message);

}
