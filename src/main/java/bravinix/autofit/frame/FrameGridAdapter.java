/*
 * Fills a RecyclerView grid with square image tiles, one per ResourceHolder, and a tapped tile's
 * drawable becomes the background of the given ImageView while the grid is hidden. RecyclerView
 * calls onCreateViewHolder and onBindViewHolder, which forward to createHolder and bindHolder. The
 * item count comes from the resources list, so frames must hold at least as many entries as
 * resources, or frames.get in bindHolder throws.
 */
package bravinix.autofit.frame;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class FrameGridAdapter extends RecyclerView.Adapter {

    private List<FrameEntry> frames;
    private ImageView backgroundView;
    RecyclerView recyclerView;
    List<ResourceHolder> resources;

    public FrameGridAdapter(List<FrameEntry> frames,
                            ImageView backgroundView,
                            RecyclerView recyclerView,
                            List<ResourceHolder> resources) {
        this.frames = frames;
        this.backgroundView = backgroundView;
        this.recyclerView = recyclerView;
        this.resources = resources;
    }


    public FrameViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_grid_item, parent, false);
        return new FrameViewHolder(view);
    }

    public void bindHolder(FrameViewHolder holder, int position) {
        FrameEntry frameEntry = frames.get(position);
        // Final so the click listener can capture the holder for this position.
        final ResourceHolder resourceHolder = resources.get(position);
        holder.image.setImageResource(resourceHolder.getResId());
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundView.setBackgroundResource(resourceHolder.getResId());
                // Hiding the grid after a pick leaves only the new background visible.
                recyclerView.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public int getItemCount() {
        Log.println(Log.ASSERT, "movilist", "" + resources.size());
        return resources.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FrameViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public FrameViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.Frm_recy_img);
            int width = itemView.getResources().getDisplayMetrics().widthPixels;
            int padding = itemView.getResources().getDimensionPixelSize(R.dimen.inline_padding);
            // Four tiles per row share the screen width minus four paddings: with 1080 pixels and
            // a 10-pixel padding, each side is (1080 - 40) / 4 = 260 pixels, set as both height
            // and width so tiles are square.
            width = (width - 4 * padding) / 4;
            ViewGroup.LayoutParams lpView = image.getLayoutParams();
            lpView.height = width;
            lpView.width = width;
            image.setLayoutParams(lpView);
        }
    }

}
