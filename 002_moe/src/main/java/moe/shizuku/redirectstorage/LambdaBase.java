/*
 * Base for function objects that carry a fixed arity set at construction and render themselves
 * through LambdaRenderer.
 */
package moe.shizuku.redirectstorage;

import java.io.Serializable;

public abstract class LambdaBase<R> implements ArityFunction<R>, Serializable {

	public final int arity;

	public LambdaBase(int arity) {
		this.arity = arity;
	}

	@Override
	public final int getArity() {
		return arity;
	}

	@Override
	public final String toString() {
		return LambdaRenderer.render(this);
	}
}
