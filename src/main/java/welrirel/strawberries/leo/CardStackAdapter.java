/*
 * Shows a list of users as swipeable cards, each with a photo fetched over the network and a
 * "name, age" caption. The adapter creates its Volley request queue in onAttachedToRecyclerView
 * and stops it when the RecyclerView leaves the window. Each bind clears the old photo, tags the
 * image view with the user's photo path and queues a request for it. The response is applied only
 * if the tag still holds that path.
 */
package welrirel.strawberries.leo;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.List;

/**
 * One card per User of ShowAnkets: the photo, loaded from the backend address in getImagepath(),
 * and "name, age" under it.
 */
public class CardStackAdapter extends RecyclerView.Adapter<CardStackAdapter.ViewHolder> {

    /**
     * Kept as the list that was passed in, not copied, so getItemCount and binding read whatever
     * it holds at that moment.
     */
    private final List<User> items;
    /**
     * Null until onAttachedToRecyclerView runs, so binding must come after attachment.
     */
    private RequestQueue requestQueue;

    public CardStackAdapter(List<User> items) {
        this.items = items;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Each attachment builds a new queue and replaces the field.
        requestQueue = Volley.newRequestQueue(recyclerView.getContext());
        // The screen's views leave the window when it is destroyed: the queue's threads end then.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View view) {
                requestQueue.stop();
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        User user = items.get(position);
        // A user named X aged 22 gets the caption "X, 22".
        holder.name.setText(user.getName() + ", " + user.getAge());

        // A recycled holder would otherwise show the previous user's photo until the new one
        // arrives.
        holder.image.setImageDrawable(null);
        // A recycled card may still wait for the photo of its former user: the tag drops that one.
        holder.image.setTag(user.getImagepath());
        // A max width and height of 0 make Volley decode at full size, and RGB_565 stores 2 bytes
        // per pixel. The error listener is null, so a failed load leaves the image empty.
        requestQueue.add(new ImageRequest(user.getImagepath(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (user.getImagepath().equals(holder.image.getTag())) {
                    holder.image.setImageBitmap(response);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, null));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks the two child views up once per inflated card so each bind reuses them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.item_image);
            name = view.findViewById(R.id.item_name);
        }
    }
}
