/*
 * Binds a list of drawable ids to thumbnail holders, one ImageView per item. On each bind, the
 * thumbnail gets a click listener that captures that position's id. The listener asks MainActivity
 * to add the drawable as a sticker, then hides the RecyclerView passed to the constructor. Placing
 * and dragging the sticker are left to the activity and FramedStickerView.
 */
package bravinix.autofit.frame;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Row of sticker thumbnails; each IndexHolder's index is a drawable id. A tap adds that sticker to
 * the picture layout, through the activity, and hides the row.
 */
public class StickerAdapter extends RecyclerView.Adapter {

    private MainActivity activity;
    private List<IndexHolder> stickers;
    private RecyclerView recyclerView;

    /**
     * @param layout the picture layout the stickers go into, which is the activity's own
     */
    public StickerAdapter(MainActivity activity, List<IndexHolder> stickers, RecyclerView recyclerView,
                          RelativeLayout layout) {
        this.activity = activity;
        this.stickers = stickers;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because the RecyclerView attaches item views
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_grid_item, parent, false);
        return new StickerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Held in a final local so the listener, made anew on every bind, carries this position's
        // id. Rebinding a recycled holder replaces the listener along with the image.
        final int stickerId = stickers.get(position).getIndex();
        ImageView image = ((StickerHolder) holder).image;
        image.setImageResource(stickerId);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.addSticker(activity.getResources().getDrawable(stickerId));
                // Hidden after adding, so one tap both places the sticker and closes the choice
                // row.
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public class StickerHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public StickerHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binds don't search the item view again.
            image = (ImageView) itemView.findViewById(R.id.Frm_recy_img);
        }
    }
}
