/*
 * Shows the home item list from KonstantsKt in a RecyclerView, with one item_home_app_link row per
 * entry. The item count and each bound item are read from getHomeItemsList at the moment they are
 * asked for, so the adapter keeps no copy of the list. onCreateViewHolder inflates a row, and
 * onBindViewHolder looks up the item by position and hands it to HomeViewHolder.bind. bind fills
 * in the title, description and icon, and sets a click that opens the item's URL through the
 * shared HomeFragment when one is present.
 */
package cs14.pixelperfect.library.wallpaper.one4wall.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import cs14.pixelperfect.library.wallpaper.one4wall.R;
import cs14.pixelperfect.library.wallpaper.one4wall.extensions.ViewKt;
import cs14.pixelperfect.library.wallpaper.one4wall.ui.fragments.HomeFragment;
import cs14.pixelperfect.library.wallpaper.one4wall.utils.HomeItem;
import cs14.pixelperfect.library.wallpaper.one4wall.utils.KonstantsKt;

import jahirfiquitiva.libs.kext.ui.widgets.SquaredImageView;

import q.k;
import q.o.b.b;
import q.o.c.i;

public class HomeAdapter extends RecyclerView.g<HomeAdapter.HomeViewHolder> {
    /**
     * Holds the shared HomeAdapter$listener$1 instance, which only null-checks its argument.
     */
    public final b<HomeItem, k> listener = HomeAdapter$listener$1.INSTANCE;

    @Override
    public void onBindViewHolder(@NotNull HomeViewHolder homeViewHolder, int position) {
        if (homeViewHolder == null) {
            i.a("holder");
            throw null;
        }
        // getItem returns null for an empty list, and bind then leaves the row untouched.
        homeViewHolder.bind(getItem(position));
    }

    @NotNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        if (viewGroup == null) {
            i.a("parent");
            throw null;
        }
        // attachToRoot is false so that RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_app_link, viewGroup, false);
        i.a(inflate, "itemView");
        return new HomeViewHolder(inflate);
    }

    @Override
    public void citrus() {}

    public final HomeItem getItem(int position) {
        List<HomeItem> items = KonstantsKt.getHomeItemsList();
        // An empty list yields null instead of letting get throw. On a non-empty list, an
        // out-of-range position still throws IndexOutOfBoundsException.
        return items.isEmpty() ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        // The count must come from the same list getItem reads, or bound positions can fall out of
        // range.
        return KonstantsKt.getHomeItemsList().size();
    }

    public final class HomeViewHolder extends RecyclerView.d0 {
        public HomeViewHolder(@Nullable View view) {
            super(view);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        HomeAdapter.this.getItem(HomeViewHolder.this.getAdapterPosition());
                    }
                });
            } else {
                i.a("itemView");
                throw null;
            }
        }

        public final void bind(@Nullable final HomeItem homeItem) {
            View view;
            // A null item skips all binding, so a recycled row keeps its previous text and click.
            if (homeItem != null && (view = itemView) != null) {
                ((TextView) view.findViewById(R.id.home_app_link_title)).setText(homeItem.getTitle());
                ((TextView) itemView.findViewById(R.id.home_app_link_description)).setText(homeItem.getDescription());
                SquaredImageView squaredImageView = (SquaredImageView) itemView.findViewById(R.id.home_app_link_image);
                if (squaredImageView != null) {
                    squaredImageView.setImageDrawable(homeItem.getIcon());
                } else {
                    squaredImageView = (SquaredImageView) itemView.findViewById(R.id.home_app_link_image);
                    if (squaredImageView != null) {
                        ViewKt.gone(squaredImageView);
                    }
                }
                // Replaces the click listener set in the constructor.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // The fragment is fetched at click time; if it is null, the click does
                        // nothing.
                        HomeFragment homeFragment = KonstantsKt.getHomeFragment();
                        if (homeFragment != null) {
                            String str;
                            // homeItem was checked non-null before the listener was set, so str is
                            // always its URL.
                            HomeItem item = homeItem;
                            if (item != null) {
                                str = item.getUrl();
                            } else {
                                str = null;
                            }
                            homeFragment.goToUrl(str);
                        }
                    }
                });
            }
        }

        @Override
        public void citrus() {}
    }
}
