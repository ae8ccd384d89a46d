package model;

import java.util.Iterator;
import java.util.Vector;

import model.expression.SequenceExpression;

/**
 * The paths whose values the string representation of a class depends on.
 */
public class ProviderPathList implements Iterable<SequenceExpression> {

	private Vector<SequenceExpression> paths = new Vector<SequenceExpression>();

	public void add(SequenceExpression path) {
		paths.add(path);
	}

	@Override
	public Iterator<SequenceExpression> iterator() {
		return paths.iterator();
	}

}
