/*
 * Drives a category-preference picker fragment. It loads default categories, may fetch the user's
 * saved choices from the server and merge them in, animates category bubbles as they expand,
 * collapse and switch, toggles sub-items and tick badges, and uploads the result on confirm. The
 * categories list, selectedMap and the selection listener are shared by the load, click and
 * confirm paths. The expanding and ticking flags keep a second tap from starting while earlier
 * animations still run. onCreate must read enterFrom before onViewCreated runs initData and then
 * loadData; network callbacks post their view work to the application handler.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReader.ui.activity.SelectBook.SelectCategoryFragment;
import com.vellelor.xincao.lianyue.R;
import com.torbedor.iReader.Platform.Collection.behavior.BehaviorEvents;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.sign.SignManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.net.OnHttpEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryPrefPresenter extends FragmentPresenter<SelectCategoryFragment> implements CategoryPresenterContract {
    /**
     * Time in milliseconds of the last accepted expand-arrow tap, used to drop arrow taps that
     * come less than 900 ms apart.
     */
    private long lastClickTime;
    /**
     * Built by initData from the defaults and rebuilt by restoreState; this is the list that is
     * searched by id, receives merged server selections and is uploaded on confirm.
     */
    private ArrayList<PreferCategory> categories;
    /**
     * Read from the fragment arguments. 0 makes loadData fetch saved selections, 1 selects the
     * upload-and-message branch of onConfirm, and any other value selects the save-and-finish
     * branch.
     */
    private int enterFrom = 0;
    /**
     * Set at the start of onContainerClick and cleared only in the last animation callback of
     * expandItem, switchItem or collapseItem; while true, container clicks are ignored.
     */
    private boolean expanding = false;
    /**
     * Set by onTickClick and cleared when its fade animation ends, so tick taps during the
     * animation are ignored.
     */
    private boolean ticking = false;
    /**
     * Filled from the server response body by parseSelections, then applied to categories in
     * refreshCategories.
     */
    private HashMap<String, List<String>> selectedMap = new HashMap<>();
    /**
     * Passed to the PreferenceUtil helpers; its selected count decides hasSelection and is sent to
     * the activity on confirm, and restoreState resets it.
     */
    private CategorySelectListener selection = new CategorySelectListener();
    /**
     * Handles the fetch started in loadData. Only event 5 is processed and its payload is cast to
     * String. A non-zero or missing "code" (which defaults to -1) leaves categories unchanged, and
     * parse errors are only logged.
     */
    private OnHttpEventListener loadListener = new OnHttpEventListener() {
        @Override
        public void onHttpEvent(int i, Object o) {
            // event 5 delivers the response string
            if(i != 5) {
                return;
            }

            if(i == 0) {
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.optInt("code", -1);
                if(code != 0) {
                    return;
                }
                // Merges the server's choices into selectedMap; refreshCategories then applies
                // them to categories and rebinds the view.
                PreferenceUtil.parseSelections(jsonObject.optJSONObject("body"), selectedMap);
                refreshCategories();
            } catch(Exception e) {
                LOG.e(e);
            }
        }
    };
    /**
     * Used only by the save-and-finish branch of onConfirm. optString turns a numeric 0 into "0",
     * so the success toast shows whether code arrives as a number or a string.
     */
    private OnHttpEventListener saveListener = new OnHttpEventListener() {
        @Override
        public void onHttpEvent(int i, Object o) {
            if(i != 5) {
                return;
            }

            if(i == 0) {
                return;
            }

            String msg = (String) o;
            try {
                JSONObject jsonObj = new JSONObject(msg);
                if ("0".equals(jsonObj.optString("code"))) {
                    APP.showToast(APP.getString(R.string.set_success));
                }
            } catch (JSONException e) {
                LOG.e(e);
            }

        }
    };

    /**
     * Prepares the shared layout sizes and resource tables before any view work, so the size, icon
     * and position lookups used by the click and animation code are ready.
     */
    public CategoryPrefPresenter(SelectCategoryFragment view) {
        super(view);
        PrefConfig.initLayoutSizes();
        PreferenceResources.initResources();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, enterFrom keeps its default of 0.
        Bundle bundle = mView.getArguments();
        if (bundle != null) {
            enterFrom = bundle.getInt("enterFrom", 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Defaults are bound first so the view has content at once; loadData may replace the
        // selections later, asynchronously.
        initData();
        loadData();
    }

    /**
     * Fetches only when enterFrom is 0. When offline it shows a toast and keeps the defaults.
     */
    private void loadData() {
        if(enterFrom != 0) {
            return;
        }

        if(NetworkUtil.isNetworkUnavailable()) {
            APP.showToast(R.string.tip_net_error);
            return;
        }

        PreferenceSync.fetchSelectedCategories(loadListener);
    }

    /**
     * Applies selectedMap to categories on the callback's thread, then posts bindCategories to the
     * main handler; the attached check skips the rebind if the fragment has gone.
     */
    private void refreshCategories() {
        PreferenceUtil.applySelections(selectedMap, categories, selection);
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(!isViewAttached()) {
                    return;
                }
                mView.bindCategories();
            }
        });
    }

    /**
     * Sets the category's checked flag through the selection listener, then posts
     * onSelectionChanged under the same attached check as refreshCategories.
     */
    private void updateItemState(PreferCategory category, boolean checked) {
        PreferenceUtil.setCategoryChecked(category, checked, selection);
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(!isViewAttached()) {
                    return;
                }
                mView.onSelectionChanged();
            }
        });
    }

    /**
     * Replaces categories with a fresh default list and rebinds, which drops any earlier
     * selections.
     */
    private void initData() {
        categories = PreferenceSync.defaultCategories();
        mView.bindCategories();
    }

    /**
     * Has three outcomes. With nothing selected, the activity gets message 920020 carrying 31. If
     * enterFrom is 1 and, say, three items are selected, the categories are uploaded and the
     * message carries 3 at once. Otherwise the upload is saved through saveListener and the
     * fragment finishes 500 ms later.
     */
    public void onConfirm() {
        if(!hasSelection()) {
            Message msg = Message.obtain();
            msg.what = 920020;
            msg.obj = 31;
            ((ActivityBase) mView.getActivity()).getHandler().sendMessage(msg);
            // The sign refresh flag is raised only if a sign is pending.
            if (SignManager.getInstance().hasPendingSign()) {
                SignManager.getInstance().setSignRefresh(true);
            }
        } else {
            if(enterFrom == 1) {
                // The message below is sent without waiting for this upload. Only event 5
                // schedules the sign refresh, 500 ms later, and only if the application handler
                // exists.
                PreferenceSync.uploadCategories(categories, new OnHttpEventListener() {

                    @Override
                    public void onHttpEvent(int i, Object tag) {
                        if (i == 5 && IreaderApplication.getInstance().getHandler() != null) {
                            IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SignManager.getInstance().setSignRefresh(true);
                                }
                            }, 500);
                        }
                    }
                });


                Message msg = Message.obtain();
                msg.what = 920020;

                // Sends the listener's selected count rather than a fixed value.
                msg.obj = selection.getSelectedCount();
                ((ActivityBase) mView.getActivity()).getHandler().sendMessage(msg);
                PreferenceEvents.logOpenEvent(String.valueOf(1));
                BehaviorEvents.logEvent("open", "1");
            } else {
                // Offline, the user stays on the screen with a toast and nothing is uploaded.
                if(NetworkUtil.isNetworkUnavailable()) {
                    APP.showToast(R.string.tip_net_error);
                    return;
                }

                PreferenceSync.uploadCategories(categories, saveListener);

                // Finishing does not wait for the upload result. It runs 500 ms later and is
                // skipped if the view is no longer attached.
                IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isViewAttached()) {
                            return;
                        }
                        mView.finish();
                        BehaviorEvents.logEvent("open", "2");
                    }
                }, 500);

                if (SignManager.getInstance().hasPendingSign()) {
                    SignManager.getInstance().setSignRefresh(true);
                }
            }
        }

    }

    /**
     * A TextView sub-item toggles its selection and colours, while a FrameLayout is the expand
     * arrow that opens or closes the item list. The expand view's tag must hold its
     * PreferCategory, and each sub-item's tag its PreferItem.
     */
    @Override
    public void onItemClick(ExpandViewContainer expandView, View subItem) {
        if(subItem instanceof TextView) {
            TextView clickText = (TextView) subItem;
            PreferCategory category = (PreferCategory) expandView.getTag();
            PreferCategory.PreferItem clickItem = (PreferCategory.PreferItem) clickText.getTag();
            // A selected item goes back to the category text colour and normal background; an
            // unselected one gets white text and the selected background.
            if(clickItem.isSelected()) {
                clickItem.setSelected(false);
                clickText.setTextColor(APP.getResources().getColor(PreferenceResources.getCategoryColor(category.getCategoryId())));
                clickText.setBackgroundResource(PreferenceResources.getNormalIcon(category.getCategoryId()));
            } else {
                clickItem.setSelected(true);
                clickText.setTextColor(Color.parseColor("#FFFFFF"));
                clickText.setBackgroundResource(PreferenceResources.getSelectedIcon(category.getCategoryId()));
            }
            // The category's checked state is recomputed from its items before its image is
            // refreshed, so the image matches the new state; the expand view's parent must be a
            // SinglePrefContainer.
            updateCategoryState(category);
            setCategoryImage(category, (SinglePrefContainer)expandView.getParent());
        } else if(subItem instanceof FrameLayout) {
            // For example, after an accepted tap at 1000 ms, a tap at 1500 ms is ignored because
            // 500 < 900, while one at 1950 ms is accepted.
            if(System.currentTimeMillis() - lastClickTime < 900) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            ImageView guideIcon = (ImageView) ((FrameLayout)subItem).getChildAt(0);
            // The arrow always rotates from 0 to 180 degrees over 250 ms, so each tap restarts
            // from 0.
            ObjectAnimator guideAnimator = ObjectAnimator.ofFloat(guideIcon,
                    "rotation", new float[]{0, 180});
            guideAnimator.setDuration(250);
            guideAnimator.start();

            PrefAnimations.playOpen(expandView);
            // toggleItems is posted to the view's handler, so it runs on a later turn of the
            // message queue, after playOpen has started.
            getView().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    PreferCategory category = (PreferCategory) expandView.getTag();
                    expandView.toggleItems(category);
                }
            });
        }
    }

    /**
     * The category layout's tag holds a Boolean expanded flag and the container's tag holds the
     * Integer category id; both must be set before a click. An expanded container collapses.
     * Otherwise, if another container is already expanded the two switch, else this one expands.
     */
    @Override
    public void onContainerClick(final SinglePrefContainer container) {
        if(expanding) {
            return;
        }
        if(!isViewAttached()) {
            return;
        }
        // Must stay true until an end callback clears it; a click arriving in that time returns
        // early.
        expanding = true;
        RelativeLayout catgLayout = container.getCatgLayout();
        boolean isExpanded = (Boolean) catgLayout.getTag();
        final int categoryId = (Integer) container.getTag();
        final int[] iconCenter = PreferenceResources.getIconCenter(categoryId);
        final PreferCategory category = PreferenceUtil.findCategoryById(categoryId, categories);
        if(isExpanded) {
            collapseItem(container, categoryId, iconCenter, category, false);
        } else {
            // This local shadows the selection field within this method and holds the currently
            // expanded container, if there is one.
            final SinglePrefContainer selection = PreferenceUtil.findSelectedContainer(mView);
            // Marked expanded right away. The mark is cleared by collapseItem, and switchItem
            // clears it for the container being closed.
            catgLayout.setTag(true);
            if(selection != null) {
                switchItem(container, categoryId, iconCenter, selection);
            } else {
                expandItem(container, categoryId, iconCenter, mView.getPrefRootView());
            }
        }
    }

    /**
     * Moves the tapped bubble to its icon centre while scaling it from 1 to 0.6, then shows and
     * plays the expand view. Subtracting width*(1-scale)/2 adjusts for the scale: with width 100
     * and scale 0.6 the offset is 20, so x goes to iconCenter[0] - 20.
     */
    private void expandItem(final SinglePrefContainer container, final int categoryId, final int[] iconCenter, PrefRootView rootView) {
        mView.setExpandOffset(PrefConfig.dip50);

        final RelativeLayout catgLayout = container.getCatgLayout();

        // 移动选中的元素
        PrefAnimations.playPositionScale(catgLayout, 0, catgLayout.getX(), iconCenter[0] - catgLayout.getWidth() * (1 - 0.6f) / 2, catgLayout.getY(),
                iconCenter[1] - catgLayout.getWidth() * (1 - 0.6f) / 2, 0, 0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        final ExpandViewContainer expandView = container.getExpandView();
                        expandView.setVisibility(View.VISIBLE);
                        PrefAnimations.playClose(expandView);
                        // Cleared only after the expand view is shown, so no click can start while
                        // this bubble is still moving.
                        expanding = false;
                    }
                }, 1, 0.6f, 1, 0.6f);
        // The tick badge stays hidden while the category is expanded.
        hideTickImage(container);

        // 移动其他未选中的元素
        for (int k = 0; k < rootView.getChildCount(); k++) {
            SinglePrefContainer subContainer = (SinglePrefContainer) rootView
                    .getChildAt(k);
            final RelativeLayout subCatgLayout = subContainer.getCatgLayout();
            if (((Integer) subContainer.getTag()).intValue() == categoryId)
                continue;
            int[] position = PreferenceResources.getSubIconPosition(categoryId,
                    ((Integer) subContainer.getTag()).intValue());
            PrefAnimations.playPositionScale(subCatgLayout, 0, subCatgLayout.getX(), position[0] - subCatgLayout.getWidth() * (1 - 0.9f) / 2, subCatgLayout.getY(),
                    position[1] - subCatgLayout.getWidth() * (1 - 0.9f) / 2, 0, 0, null, 1, 0.9f, 1, 0.9f);
        }
    }

    /**
     * Here container is the one already expanded and target is the one tapped. Both images are
     * refreshed and the current container is marked collapsed. Once its expand view has closed,
     * three moves run together: the current bubble goes from its centre at 0.6 to a side slot at
     * 0.9, the others move between slots, and the target bubble goes from 0.9 to 0.6 at its
     * centre.
     */
    private void switchItem(final SinglePrefContainer target, final int targetId, final int[] targetCenter, final SinglePrefContainer container) {
        final ExpandViewContainer expandView = container.getExpandView();
        final RelativeLayout layout = container.getCatgLayout();
        final int currentId = (Integer) (container.getTag());
        final int[] currentCenter = PreferenceResources.getIconCenter(currentId);
        final PreferCategory currentCategory = PreferenceUtil.findCategoryById(currentId, this.categories);
        setCategoryImage(currentCategory, container);

        PreferCategory nextCategory = PreferenceUtil.findCategoryById(targetId, this.categories);
        setCategoryImage(nextCategory, target);

        layout.setTag(false);
        mView.setExpandOffset(PrefConfig.dip50);
        hideTickImage(target);

        PrefAnimations.playOpenWithListener(expandView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                expandView.setVisibility(View.INVISIBLE);
                int[] pos = PreferenceResources.getSubIconPosition(targetId, (Integer) (container.getTag()));

                // The start position comes from currentCenter with the 0.6 offset, the same
                // formula expandItem used, so the move begins where that bubble was left.
                PrefAnimations.playPositionScale(layout, 0,
                        currentCenter[0] - layout.getWidth() * (1 - 0.6f) / 2, pos[0] - layout.getWidth() * (1 - 0.9f) / 2,
                        currentCenter[1] - layout.getWidth() * (1 - 0.6f) / 2, pos[1] - layout.getWidth() * (1 - 0.9f) / 2,
                        0, 0, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Brings the old bubble's tick back in its checked state before
                                // the new expand view opens and expanding is cleared.
                                applyTickState(currentCategory, container);
                                final ExpandViewContainer expandView = target.getExpandView();
                                expandView.setVisibility(View.VISIBLE);
                                PrefAnimations.playClose(expandView);
                                expanding = false;
                            }
                        }, 0.6f, 0.9f, 0.6f, 0.9f);
                // Bubbles other than these two move from slots placed around the old category to
                // slots around the new one.
                moveOthers(currentId, targetId);

                final RelativeLayout catgLayout = target.getCatgLayout();
                PrefAnimations.playPositionScale(catgLayout, 0, catgLayout.getX(), targetCenter[0] - catgLayout.getWidth() * (1 - 0.6f) / 2, catgLayout.getY(),
                        targetCenter[1] - catgLayout.getWidth() * (1 - 0.6f) / 2, 0, 0, null, 0.9f, 0.6f, 0.9f, 0.6f);
            }
        });
    }

    /**
     * Scales and fades the tick from 1 to 0, then makes it invisible.
     */
    private void hideTickImage(final SinglePrefContainer container) {
        PrefAnimations.playScaleFade(container.getTickImage(), 0, 1.0f, 0.0f, 1.0f, 0.0f, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.setTickImageVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * An unchecked category is opened, checked and expanded through onContainerClick, and that
     * call is ignored while expanding is true. A checked category is closed: its selections and
     * item views are cleared, and its tick fades out, switches to the add icon and fades back in.
     * ticking is released only when the last fade ends.
     */
    @Override
    public void onTickClick(final SinglePrefContainer container, final ImageView tickView) {
        if(ticking) {
            return;
        }
        ticking = true;
        final int categoryId = (Integer) container.getTag();
        final PreferCategory category = PreferenceUtil.findCategoryById(categoryId, categories);
        if(!category.isChecked()) { // 关注
            category.setOpen(true);
            // 渐出动画
            PrefAnimations.playScaleFade(tickView, 0, 1.0f, 0.0f, 1.0f, 0.0f, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tickView.setVisibility(View.INVISIBLE);
                    ticking = false;
                }
            });
            // Marked checked before the image is refreshed, so setCategoryImage picks the open
            // icon.
            updateItemState(category, true);
            setCategoryImage(category, container);
            onContainerClick(container);
        } else {
            category.setOpen(false);
            // 渐出动画
            PrefAnimations.playScaleFade(tickView, 0, 1.0f, 0.0f, 1.0f, 0.0f, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tickView.setImageResource(PreferenceResources.getAddIcon(categoryId)); // 未关注状态icon

                    // 渐入动画
                    PrefAnimations.playScaleFade(tickView, 0, 0.0f, 1.0f, 0.0f, 1.0f, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ticking = false;
                        }
                    });
                }
            });
            category.clearSelections(); // 清空该类别下选中状态
            container.bindItem(category); // 清空view所有选中属性
            // Runs after clearSelections and bindItem, so the view and the count reflect the
            // emptied category.
            updateItemState(category, false);
            setCategoryImage(category, container);
        }
    }

    /**
     * Sets the tick to match the category's checked state, then plays its entry animation.
     */
    private void applyTickState(PreferCategory category, SinglePrefContainer container) {
        container.setTickChecked(category.isChecked());
        container.animateTickIn();
    }

    /**
     * The category is checked if any item is selected. With none selected it is unchecked only
     * when it is not open, so a category opened from its tick stays checked with zero items.
     */
    public void updateCategoryState(PreferCategory category) {
        boolean expectedChecked = false;
        for (PreferCategory.PreferItem item : category.getItems()) {
            if (item.isSelected()) {
                expectedChecked = true;
                break;
            }
        }
        if (expectedChecked) {
            updateItemState(category, expectedChecked);
        } else {
            if (!category.isOpen()) {
                updateItemState(category, expectedChecked);
            }
        }
    }

    /**
     * Reverses the side moves of expandItem: each other bubble goes from its slot at 0.9 back to
     * its layout left and top at scale 1. getLeft and getTop are layout positions, so any earlier
     * translation is undone.
     */
    public void collapseOthers(final int categoryId) {
        if (!isViewAttached()) {
            return;
        }

        PrefRootView rootView = mView.getPrefRootView();

        for (int i = 0; i < rootView.getChildCount(); i++) {
            SinglePrefContainer subContainer = (SinglePrefContainer) rootView
                    .getChildAt(i);
            final RelativeLayout subCatgLayout = subContainer.getCatgLayout();
            if (((Integer) subContainer.getTag()).intValue() == categoryId) {
                continue;
            }

            int[] position = PreferenceResources.getSubIconPosition(categoryId,
                    ((Integer) subContainer.getTag()).intValue());
            PrefAnimations.playPositionScale(subCatgLayout, 0, position[0] - subCatgLayout.getWidth() * (1 - 0.9f) / 2, subCatgLayout.getLeft(), position[1] - subCatgLayout.getWidth() * (1 - 0.9f) / 2,
                    subCatgLayout.getTop(), 0, 0, null, 0.9f, 1, 0.9f, 1);
        }
    }

    // 选中元素前，把未选中的元素移动边上去
    public void moveOthers(final int categoryId, final int targetId) {
        if (!isViewAttached()) {
            return;
        }

        PrefRootView rootView = mView.getPrefRootView();

        for (int k = 0; k < rootView.getChildCount(); k++) {
            SinglePrefContainer subContainer = (SinglePrefContainer) rootView
                    .getChildAt(k);
            final RelativeLayout subCatgLayout = subContainer.getCatgLayout();
            if (((Integer) subContainer.getTag()).intValue() == categoryId
                    || ((Integer) subContainer.getTag()).intValue() == targetId)
                continue;

            int[] sp = PreferenceResources.getSubIconPosition(categoryId,
                    ((Integer) subContainer.getTag()).intValue());
            int[] ep = PreferenceResources.getSubIconPosition(targetId,
                    ((Integer) subContainer.getTag()).intValue());

            PrefAnimations.playPositionScale(subCatgLayout, 0, sp[0] - subCatgLayout.getWidth() * (1 - 0.9f) / 2, ep[0]-subCatgLayout.getWidth() * (1 - 0.9f) / 2,
                    sp[1] - subCatgLayout.getWidth() * (1 - 0.9f) / 2, ep[1]- subCatgLayout.getWidth() * (1 - 0.9f) / 2,
                    0, 0, null, 0.9f, 0.9f, 0.9f, 0.9f);
        }
    }


    /**
     * If nothing is expanded the defaults are restored at once. Otherwise the expanded item
     * collapses first, with needRestore set, so restoreState runs only after its animation ends.
     */
    public void restoreExpanded() {
        SinglePrefContainer selection = PreferenceUtil.findSelectedContainer(mView);
        if(selection == null) {
            restoreState();
            return;
        }
        final int categoryId = (Integer) selection.getTag();
        final int[] iconCenter = PreferenceResources.getIconCenter(categoryId);
        final PreferCategory category = PreferenceUtil.findCategoryById(categoryId, categories);
        collapseItem(selection, categoryId, iconCenter, category, true);
    }

    /**
     * The icon id comes from the container's tag, not from the category; the open icon is shown
     * when the category is checked, the plain one otherwise.
     */
    void setCategoryImage(PreferCategory category, SinglePrefContainer target) {
        final int categoryId = (Integer)(target.getTag());
        if(!category.isChecked()) {
            target.setCatgImage(PreferenceResources.getPlainIcon(categoryId));
        } else {
            target.setCatgImage(PreferenceResources.getOpenIcon(categoryId));
        }
    }

    /**
     * Marks the layout collapsed and refreshes its image. Once the expand view has closed, the
     * bubble returns from its icon centre to its layout position, scaling from 0.6 to 1, while the
     * others move back at the same time.
     */
    private void collapseItem(final SinglePrefContainer container, final int categoryId, final int[] iconCenter, final PreferCategory category, boolean needRestore) {
        final RelativeLayout catgLayout = container.getCatgLayout();
        catgLayout.setTag(false);

        setCategoryImage(category, container);

        final ExpandViewContainer expandView = container.getExpandView();
        PrefAnimations.playOpenWithListener(expandView, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                expandView.setVisibility(View.INVISIBLE);
                PrefAnimations.playPositionScale(catgLayout, 0, iconCenter[0] - catgLayout.getWidth() * (1 - 0.6f) / 2, catgLayout.getLeft(),
                        iconCenter[1] - catgLayout.getWidth() * (1 - 0.6f) / 2, catgLayout.getTop(), 0, 0, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The tick reappears and expanding is released only at the very
                                // end; restoreState follows when needRestore is set.
                                applyTickState(category, container);
                                expanding = false;
                                if(needRestore) {
                                    restoreState();
                                }
                            }
                        }, 0.6f, 1, 0.6f, 1);

                collapseOthers(categoryId);
            }
        });
    }

    /**
     * Rebuilds the default categories, which drops both the user's changes and any merged server
     * choices, zeroes the listener, notifies the view and logs the restore with "1" for enterFrom
     * 1 and "2" otherwise.
     */
    private void restoreState() {
        initData();
        selection.reset();
        mView.onSelectionChanged();
        BehaviorEvents.logEvent("restore", getEnterFrom() == 1 ? "1" : "2");
    }

    public boolean hasSelection() {
        // True when the listener counts at least one selected item.
        return selection.getSelectedCount() > 0;
    }

    public int getEnterFrom() {
        return enterFrom;
    }

    /**
     * Returns the field itself, so callers share the same list that is uploaded on confirm.
     */
    public List<PreferCategory> getCategories() {
        return categories;
    }
}
