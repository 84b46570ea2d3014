// Stands in for the phone maker's RecyclerView fork (flyme.support.v7.widget.DefaultItemAnimator): the support one.
package flyme.support.v7.widget;

public class DefaultItemAnimator extends android.support.v7.widget.DefaultItemAnimator {
}
