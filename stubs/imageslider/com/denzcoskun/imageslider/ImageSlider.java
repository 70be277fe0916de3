// Stand-in for the image slider library (com.github.denzcoskun:ImageSlideshow), which no registry here
// serves: a swipeable row of pictures loaded with Picasso. Only what the app calls.
package com.denzcoskun.imageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageSlider extends FrameLayout {
    private final List<SlideModel> slides = new ArrayList<>();
    private final ViewPager2 pager;

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        pager.setAdapter(new SlideAdapter());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageList(List<SlideModel> imageList) {
        slides.clear();
        slides.addAll(imageList);
        pager.getAdapter().notifyDataSetChanged();
    }

    /**
     * The scale type is ignored in this stub and pictures always fit centred, unlike the library,
     * which applies it to the slides.
     */
    public void setImageList(List<SlideModel> imageList, ScaleTypes scaleType) {
        setImageList(imageList);
    }

    private class SlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Picasso.get().load(slides.get(position).getImageUrl()).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return slides.size();
        }
    }
}
