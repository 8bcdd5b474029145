/*
 * Shows a scrolling list of tutorial steps, each with a step title, a description and a looping
 * video with a cover image, for one of three tutorial types passed in the launching intent.
 * initView reads the type first, because the toolbar title, step count, choice of description list
 * and media URL prefix all branch on it. It then fills dataList and hands it to an adapter whose
 * convert sets up a player and controller for each row. Titles come from getStepList, descriptions
 * from one of three per-type lists, and media URLs from getVideoUrl and getVideoCoverUrl, built
 * from the type, a language string and a 1-based step number.
 */
package com.nortevex.ecgtoc.ui.activity.user;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.base.recycler.RecyclerCommonAdapter;
import com.nortevex.ecgtoc.base.recycler.XLinearLayoutManager;
import com.nortevex.ecgtoc.base.recycler.base.ViewHolder;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.GlideImageLoader;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.TutorialsVideoBean;
import com.yc.video.player.VideoPlayer;
import com.yc.video.ui.view.BasisVideoController;

import java.util.ArrayList;
import java.util.List;

/**
 * Explanation: Usage tutorial details page
 */
public class UsingTutorialsDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    private RecyclerCommonAdapter<TutorialsVideoBean> mAdapter;

    private List<TutorialsVideoBean> dataList = new ArrayList<>();


    @Override
    protected int getContentViewId() {
        return R.layout.activity_using_tutorials_detail;
    }

    /**
     * Tutorial type: 1 and 3 have seven steps, 2 has six
     * 1: TER012, 2: TER011, otherwise: EP3
     */
    int type = 1;

    @Override
    public void initView() {
        // A missing "type" extra falls back to 1; any value other than 1 or 2 takes the third
        // branch everywhere below.
        type = getIntent().getIntExtra("type", 1);
        initToolBar();

        // The count must not exceed the sizes of getStepList and the chosen content list, since
        // get(i) below is unchecked. Type 1 or 3 gives 7 steps and the lists have 7 entries; any
        // other type gives 6 steps, and its step list also has 6 entries.
        int count = type == 1 || type == 3 ? 7 : 6;
        for (int i = 0; i < count; i++) {
            TutorialsVideoBean bean = new TutorialsVideoBean();
            bean.setTitle(getStepList().get(i));
            if (type == 1) {
                bean.setContent(getContentLingGanList().get(i));
            } else if (type == 2) {
                bean.setContent(getContentRuiGanList().get(i));
            } else {
                bean.setContent(getContentOnTheGoList().get(i));
            }
            // Media numbering starts at 1: step i = 0 loads "_01", and the seventh step loads
            // "_07". Cover and video share the number so they stay paired.
            bean.setVideoCover(getVideoCoverUrl(i + 1));
            bean.setVideoUrl(getVideoUrl(i + 1));
            dataList.add(bean);
        }

        // convert runs for every bound row, including rebinding on scroll, so each bind attaches a
        // fresh controller and resets the URL for that row's bean.
        mAdapter = new RecyclerCommonAdapter<TutorialsVideoBean>(mContext, R.layout.view_using_tutorials_item, dataList) {

            @Override
            protected void convert(ViewHolder holder, final TutorialsVideoBean bean, final int position) {
                VideoPlayer videoPlayer = holder.getView(R.id.video_view_super);
                BasisVideoController basisVideoController = new BasisVideoController(UsingTutorialsDetailActivity.this);
                videoPlayer.setController(basisVideoController);
                // Looping keeps a step's clip repeating until the user stops it.
                videoPlayer.setLooping(true);
                videoPlayer.setUrl(bean.getVideoUrl());
                // The cover image is drawn into the controller's thumbnail view, so it shows
                // before playback starts.
                GlideImageLoader.loadNetWorkNormalImage(UsingTutorialsDetailActivity.this, bean.getVideoCover(), basisVideoController.getThumb());
                ((TextView) holder.getView(R.id.step)).setText(bean.getTitle());
                ((TextView) holder.getView(R.id.content)).setText(bean.getContent());
            }
        };
        // Rows are laid out vertically in list order, so step i appears at position i.
        recycler.setLayoutManager(new XLinearLayoutManager(mContext));
        recycler.setAdapter(mAdapter);
    }

    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        // Only type 1 gets tip_793; types 2, 3 and any other value share tip_794.
        toolbarHelper.setTitle(getString(type == 1 ? R.string.tip_793 : R.string.tip_794));
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Rebuilt on every call and read once per step in initView, so each step resolves the string
     * resources again.
     */
    public List<String> getStepList() {
        List<String> stepStr = new ArrayList<>();
        stepStr.add(getString(R.string.tip_771));
        stepStr.add(getString(R.string.tip_772));
        stepStr.add(getString(R.string.tip_773));
        stepStr.add(getString(R.string.tip_774));
        stepStr.add(getString(R.string.tip_775));
        stepStr.add(getString(R.string.tip_776));//type 2 ends here
        // The seventh title is added only for types 1 and 3, which keeps the list size equal to
        // the step count chosen in initView.
        if (type == 1 || type == 3) stepStr.add(getString(R.string.tip_777));
        return stepStr;
    }

    public List<String> getContentLingGanList() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.tip_722));
        list.add(getString(R.string.tip_723));
        list.add(getString(R.string.tip_724));
        list.add(getString(R.string.tip_725));
        list.add(getString(R.string.tip_726));
        list.add(getString(R.string.tip_727));
        list.add(getString(R.string.tip_728));
        return list;
    }

    public List<String> getContentRuiGanList() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.tip_712));
        list.add(getString(R.string.tip_713));
        list.add(getString(R.string.tip_714));
        list.add(getString(R.string.tip_715));
        list.add(getString(R.string.tip_716));
        list.add(getString(R.string.tip_717));
        return list;
    }

    public List<String> getContentOnTheGoList() {
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.lang_2002));
        list.add(getString(R.string.lang_2003));
        list.add(getString(R.string.lang_2004));
        list.add(getString(R.string.lang_2005));
        list.add(getString(R.string.lang_2006));
        list.add(getString(R.string.lang_2007));
        list.add(getString(R.string.lang_2008));
        return list;
    }

    /**
     * The URL prefix comes from the current type field, not from this method's name, so the result
     * follows whatever type is set.
     */
    public List<String> getUrlLingGanList() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            list.add(getVideoUrl(i));
        }
        return list;
    }

    public List<String> getUrlRuiGanList() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            list.add(getVideoUrl(i));
        }
        return list;
    }

    public List<String> getUrlOnTheGoList() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            list.add(getVideoUrl(i));
        }
        return list;
    }

    /**
     * Builds base + type prefix + language string + "_0" + groupId + ".mp4"; for example, type 2
     * and step 3 give ".../TER011_<lang>_03.mp4". The fixed "_0" yields two digits only for
     * groupId 1 to 9, which covers the at most seven steps used here.
     */
    private String getVideoUrl(int groupId) {
        String fixed = "http://tutorials.example/guide/";
        if (type == 1) {
            fixed += "TER012_";
        } else if (type == 2) {
            fixed += "TER011_";
        } else {
            fixed += "EP3_";
        }
        fixed += CommonUtil.getLanguageStr();
        return fixed + "_0" + groupId + ".mp4";
    }

    /**
     * Mirrors getVideoUrl with ".jpg", so a step's cover and video differ only in extension.
     */
    private String getVideoCoverUrl(int groupId) {
        String fixed = "http://tutorials.example/guide/";
        if (type == 1) {
            fixed += "TER012_";
        } else if (type == 2) {
            fixed += "TER011_";
        } else {
            fixed += "EP3_";
        }
        fixed += CommonUtil.getLanguageStr();
        return fixed + "_0" + groupId + ".jpg";
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }
}
