/*
 * Walks the user through a series of picture-and-text guide pages in a ViewPager, with one button
 * that advances and, on the last page, finishes. newInstance stores the door option, safety type
 * and door count as arguments. onCreateView reads them, builds the page list with buildGuidePages
 * and hands it to GuidePagerAdapter, and the page-change listener keeps currentPage, the toolbar
 * title and the button label in step with the page shown. At the end, goNextPage checks the
 * activity-scoped view model to choose between a notice that leads to the device list and a plain
 * back press.
 */
package tw.welvavo.biitweenAdd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import tw.welvavo.gdpr.WrapContentHeightViewPager;

import androidx.lifecycle.ViewModelProviders;
import org.greenrobot.eventbus.EventBus;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;
import unnamed.DebugLog;
import unnamed.DeviceListFragment;
import unnamed.ShowFragmentEvent;
import unnamed.DoorControlSettings;
import androidx.fragment.app.FragmentActivity;
import unnamed.NoticeDialog;
import unnamed.SnackbarFragment;
import tw.welvavo.R;

/**
 * 導引頁面__圖像引導
 */

public class FragmentBiitweenAdd_ImageGuide extends SnackbarFragment {
    @BindView(R.id.pagerBiitweenGuide)
    WrapContentHeightViewPager pagerBiitweenGuide;
    @BindView(R.id.btnNextConfirm)
    Button btnNextConfirm;
    private DoorControlSettings viewModel;
    private GuidePagerAdapter pagerAdapter;

    /**
     * Left at 0 when there are no arguments, which makes buildGuidePages take the doorOption 0
     * path.
     */
    int doorOption;
    int safetyType;
    int titleRes;
    /**
     * Changed only by onPageSelected; goNextPage relies on it to know which page the pager shows.
     */
    int currentPage = 0;
    int doorCount;

    private Unbinder unbinder;

    /**
     * type, category and index are stored under the keys door_option, safety_type and door_count,
     * and onCreateView reads them back under the same keys.
     */
    public static FragmentBiitweenAdd_ImageGuide newInstance(int type, int category, int index) {
        FragmentBiitweenAdd_ImageGuide fragment = new FragmentBiitweenAdd_ImageGuide();
        Bundle bundle = new Bundle();
        //基本資料
        bundle.putInt("door_option", type);
        bundle.putInt("safety_type", category);
        bundle.putInt("door_count", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Serves a prebuilt list of guide fragments; each position is a direct list index, so the
     * adapter never creates pages itself.
     */
    public class GuidePagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> pages;

        /**
         * behavior is passed unchanged to FragmentStatePagerAdapter, and the list is kept by
         * reference.
         */
        public GuidePagerAdapter(FragmentManager fm, List<Fragment> pages, int behavior) {
            super(fm, behavior);
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }

    public FragmentBiitweenAdd_ImageGuide() {
        // Required empty public constructor
    }

    /*
     * 根據開門方式, doorCount 與防夾選項, 產生相應的提示頁面.
     */
    List<Fragment> buildGuidePages(int doorOption, int doorCount, int safetyType) {
        // The page count is the door pages plus at most one safety page. Example: doorOption 2,
        // doorCount 1, safetyType 2 gives 2 + 1 = 3 pages, and doorOption 1 with safetyType 0
        // gives 4. An unmatched doorOption or doorCount together with safetyType 0 gives an empty
        // list.
        List<Fragment> guidePages = new ArrayList<>();

        switch(doorOption) {
            // Options 0 and 1 share their first two pages; option 1 replaces the third page with
            // two others.
            case 0:
                guidePages.add(new FragmentBiitweenGuide(2131886231, 2131886221, 2131231220));
                guidePages.add(new FragmentBiitweenGuide(2131886231, 2131886223, 2131231221));
                guidePages.add(new FragmentBiitweenGuide(2131886232, 2131886224, 2131231231));
                break;
            case 1:
                guidePages.add(new FragmentBiitweenGuide(2131886231, 2131886221, 2131231220));
                guidePages.add(new FragmentBiitweenGuide(2131886231, 2131886223, 2131231221));
                guidePages.add(new FragmentBiitweenGuide(2131886233, 2131886225, 2131231222));
                guidePages.add(new FragmentBiitweenGuide(2131886233, 2131886226, 2131231224));
                break;
            case 2:
                // Under option 2, each step in doorCount adds one page on top of the previous set;
                // values outside 0 to 2 add none.
                if(doorCount==0) {
                    guidePages.add(new FragmentBiitweenGuide(2131886234, 2131886227, 2131231293));
                } else if(doorCount==1) {
                    guidePages.add(new FragmentBiitweenGuide(2131886234, 2131886227, 2131231293));
                    guidePages.add(new FragmentBiitweenGuide(2131886235, 2131886228, 2131231294));
                } else if(doorCount==2) {
                    guidePages.add(new FragmentBiitweenGuide(2131886234, 2131886227, 2131231293));
                    guidePages.add(new FragmentBiitweenGuide(2131886235, 2131886228, 2131231294));
                    guidePages.add(new FragmentBiitweenGuide(2131886236, 2131886229, 2131231295));
                }
                break;

            default:
                break;
        }

        // The safety page, when there is one, always comes last, after the door pages.
        switch(safetyType) {
            case 1:
                guidePages.add(new FragmentBiitweenGuide(2131886237, 2131886230, 2131231223));
                break;
            case 2:
                guidePages.add(new FragmentBiitweenGuide(2131886238, 2131886222, 2131231252));
                break;
            default:
                break;
        }

        return guidePages;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity scope shares DoorControlSettings with the activity's other fragments;
        // goNextPage reads isEnabled from it.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            viewModel = ViewModelProviders.of(activity).get(DoorControlSettings.class);
            DebugLog.logRaw("進入新增Biitween頁面__viewModel = " + viewModel);
        } else {
            DebugLog.logInvalidPrecondition();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_settings, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_biitween_add_image, container, false);
        unbinder = ButterKnife.bind(this, view);

        if (getArguments() == null) {
            DebugLog.logInvalidPrecondition();
        } else {
            doorOption = getArguments().getInt("door_option");
            safetyType = getArguments().getInt("safety_type");
            doorCount = getArguments().getInt("door_count");
        }

        //產生指引頁面的Fragment
        pagerAdapter = new GuidePagerAdapter(getChildFragmentManager(), buildGuidePages(doorOption, doorCount, safetyType), 1);
        // Needs a non-empty page list, because getItem(0) indexes the list directly. The cast
        // holds because buildGuidePages adds only FragmentBiitweenGuide pages.
        titleRes = ((FragmentBiitweenGuide)pagerAdapter.getItem(0)).getToolbarTitleRes();
        pagerBiitweenGuide.setAdapter(pagerAdapter);

        // With a single page the first page is also the last, so the button reads close from the
        // start.
        if (pagerAdapter.getCount() == 1) {
            btnNextConfirm.setText(getString(R.string.emulator_close));
        } else {
            btnNextConfirm.setText(getString(R.string.guide_next));
        }

        pagerBiitweenGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example with 4 pages: selecting position 3 sets the close label, and positions 0
                // to 2 set next.
                currentPage = position;
                titleRes = ((FragmentBiitweenGuide)pagerAdapter.getItem(position)).getToolbarTitleRes();
                setToolbarTitle(getString(titleRes));

                if (pagerAdapter.getCount() == 1) {
                    btnNextConfirm.setText(getString(R.string.emulator_close));
                } else if (position != pagerAdapter.getCount() - 1) {
                    btnNextConfirm.setText(getString(R.string.guide_next));
                } else {
                    btnNextConfirm.setText(getString(R.string.emulator_close));
                }
            }
        });

        setHasOptionsMenu(true);
        setToolbarTitle(getString(titleRes));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.btnNextConfirm)
    public void onViewClicked() {
        goNextPage();
    }

    void goNextPage() {
        // Example with 3 pages: at page 0 or 1 it scrolls to the next page, and onPageSelected
        // then updates currentPage; at page 2 it finishes.
        if (currentPage + 1 < pagerAdapter.getCount()) {
            pagerBiitweenGuide.setCurrentItem(currentPage + 1, true);
        } else if(currentPage == pagerAdapter.getCount() - 1) {
            // A disabled view model shows a non-cancelable notice whose dismissal posts the device
            // list; an enabled one simply goes back.
            if (! viewModel.isEnabled()) {
                NoticeDialog dialog = new NoticeDialog(getString(R.string.relogin_message));
                dialog.setCancelable(false);

                dialog.setOnDismiss(() -> {
                    EventBus.getDefault().post(new ShowFragmentEvent(DeviceListFragment.newInstance()));
                });
                dialog.show(getChildFragmentManager());
            } else {
                getActivity().onBackPressed();
            }
        }
    }
}
