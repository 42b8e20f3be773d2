/*
 * Stand-in for the support library's DefaultItemAnimator, which no registry here serves as a jar.
 * The stand-in RecyclerView animates no items.
 */
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
