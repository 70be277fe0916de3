package com.wellenor.ncmoney4333.aboutfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.wellenor.ncmoney4333.R;
import com.squareup.picasso.Picasso;

/**
 * Shows one image whose URL is read from IMAGE_URL when the view is created. The opener sets that
 * field just before this fragment inflates; the saved state keeps it for a restored fragment.
 */
public class ImageFragment extends Fragment {
    static String IMAGE_URL="";
    ImageView imageView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            IMAGE_URL = savedInstanceState.getString("IMAGE_URL", IMAGE_URL);
        }
        // Back pops this document off the back stack, back to the list; the callback ends with this fragment.
        getActivity().getOnBackPressedDispatcher().addCallback(this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        getParentFragmentManager().popBackStack();
                    }
                }
        );

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        imageView = view.findViewById(R.id.imageView);
        // Picasso loads asynchronously, so the view may be blank until the download finishes.
        Picasso.get().load(IMAGE_URL).into(imageView);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("IMAGE_URL", IMAGE_URL);
    }
}
