/*
 * Declares reset, commit and composing-change notifications that ImeSession holds.
 */
package cn.obronex.vrkeyboard.base;

public interface ImeCallback
{
	void onReset();

	void onCommit(String s);

	void onComposingChanged();
}
