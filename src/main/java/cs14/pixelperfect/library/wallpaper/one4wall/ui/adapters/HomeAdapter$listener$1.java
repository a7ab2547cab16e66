/*
 * A stateless, single-instance function object that takes one HomeItem; its typed invoke only
 * checks that the argument is non-null, and the Object overload casts, delegates and returns k.a.
 */
package cs14.pixelperfect.library.wallpaper.one4wall.ui.adapters;

import org.jetbrains.annotations.Nullable;

import cs14.pixelperfect.library.wallpaper.one4wall.utils.HomeItem;

import q.k;
import q.o.b.b;
import q.o.c.i;
import q.o.c.j;

public final class HomeAdapter$listener$1 extends j implements b {
    public static final HomeAdapter$listener$1 INSTANCE = new HomeAdapter$listener$1();

    public HomeAdapter$listener$1() {
        super(1);
    }

    public final void invoke(@Nullable HomeItem homeItem) {
        if (homeItem == null) {
            // A null item is passed by name to i.a; if that returns, throw null raises a
            // NullPointerException.
            i.a("it");
            throw null;
        }
    }

    @Override
    public void citrus() {}

    @Override
    public Object invoke(Object o) {
        invoke((HomeItem) o);
        return k.a;
    }
}
