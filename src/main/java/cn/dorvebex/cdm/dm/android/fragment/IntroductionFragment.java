/*
 * Shows one of five introduction panels, picked by the step string, and forwards taps on the jump
 * view to an OpenYTTOnClickInterface. newInstance sets step and listener directly, while
 * onCreateView refills either one from the arguments or the host activity when the field is empty,
 * as after recreation. The lifecycle overrides only forward events to the Sensors Data fragment
 * tracker.
 */
package cn.dorvebex.cdm.dm.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.dorvebex.cdm.dm.R;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class IntroductionFragment extends Fragment {

    public String step;
    public OpenYTTOnClickInterface listener;

    /**
     * step and listener are stored in fields; step is also kept in the arguments Bundle, and a
     * recreated page takes its host activity as the listener.
     */
    public static IntroductionFragment newInstance(String step,OpenYTTOnClickInterface listener) {
        IntroductionFragment fragment = new IntroductionFragment();
        fragment.step = step;
        Bundle args = new Bundle();
        args.putString("step", step);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_introduction, container, false);
        // A recreated fragment is built without newInstance, so its fields start null and step has
        // to come from the arguments Bundle.
        if (step == null && getArguments() != null) {
            step = getArguments().getString("step");
        }
        // The listener is not kept in the Bundle; after recreation it is recovered only if the
        // host activity implements the interface.
        if (listener == null && getActivity() instanceof OpenYTTOnClickInterface) {
            listener = (OpenYTTOnClickInterface) getActivity();
        }

        initViews(view);
        return view;
    }

    public final void initViews(View view){

        TextView imgJump = view.findViewById(R.id.img_jump);
        View rl_one = view.findViewById(R.id.rl_one);
        View rl_two = view.findViewById(R.id.rl_two);
        View rl_three = view.findViewById(R.id.rl_three);
        View rl_four = view.findViewById(R.id.rl_four);
        View rl_five = view.findViewById(R.id.rl_five);
        // All five panels are hidden first, then at most one is shown: "one" to "five" each match
        // a single panel, and any other value leaves every panel hidden. Step must be non-null
        // here, since equals is called on it.
        rl_one.setVisibility(View.GONE);
        rl_two.setVisibility(View.GONE);
        rl_three.setVisibility(View.GONE);
        rl_four.setVisibility(View.GONE);
        rl_five.setVisibility(View.GONE);

        if(step.equals("one")){
            rl_one.setVisibility(View.VISIBLE);
        }
        if(step.equals("two")){
            rl_two.setVisibility(View.VISIBLE);
        }
        if(step.equals("three")){
            rl_three.setVisibility(View.VISIBLE);
        }
        if(step.equals("four")){
            rl_four.setVisibility(View.VISIBLE);
        }
        if(step.equals("five")){
            rl_five.setVisibility(View.VISIBLE);
        }

        imgJump.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Uses the listener held at tap time, which onCreateView may have set to the
                // activity.
                listener.openYiTangTongClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Each lifecycle override calls super first and then reports the event to
        // FragmentTrackHelper.
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Implemented by whoever creates or hosts the page, to react to a tap on the jump view.
     */
    public interface OpenYTTOnClickInterface{
        void openYiTangTongClick();
    }
}
