/*
 * Hosts one root page in its child fragment manager and stacks further pages on top through
 * pushFragment. The "page_type" argument picks the root: web, home, goods, member or linkage list.
 * Each back stack change recomputes the top page, registers or unregisters the event buses of the
 * hosted pages, reapplies or hides the activity's nav bar, and forwards the change to the top
 * page. The root is added under tag "index" and pushed pages under "add", which lets a restored
 * instance find and reuse its root. The container also keeps its own event bus registered while
 * its view exists.
 */
package com.obdara.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obdara.app.eventbus.ContainerEventBus;
import com.obdara.app.eventbus.NativeFragmentHook;
import com.obdara.app.eventbus.WebFragmentHook;
import com.obdara.app.ke.R;

import java.util.List;

public class ContainerFragment extends Fragment  implements FragmentManager.OnBackStackChangedListener {
    public boolean loaded = false;
    /**
     * The top page as last computed by updateCurrentFragment; onCreate starts it at the root.
     */
    public Fragment currentFragment;
    /**
     * Kept after the first inflation so a recreated view can reuse the same hierarchy and its
     * child pages.
     */
    private View containerView;
    private WebFragment webFragment;
    private NativeMainFragment mainFragment;
    private NativeMemberFragment memberFragment;
    private NativeGoodsFragment goodsFragment;
    private NativeLinkageListFragment linkageListFragment;
    private FragmentManager fragmentManager;
    private int pageType =0;//业务类型 0:网页 1:首页 2:商品页 3:会员页 4:联动列表页
    private ContainerEventBus eventBus;

    public ContainerFragment() {
    }

    public static ContainerFragment newInstance(){
        return new ContainerFragment();
    }

    /**
     * With two or more children the last entry of the manager's list is taken as the top page.
     * With one or none it falls back to the root for pageType, so the value is set even before the
     * root has been added.
     */
    private void updateCurrentFragment() {
        if(fragmentManager.getFragments().size()>1)
            currentFragment = fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1);
        else
            currentFragment = getFragmentByType();
    }

    /**
     * When only the root is present, its bus is registered if isResit() says it is not yet. When
     * pages are stacked, every hosted page whose bus is registered is unregistered, the top one
     * included. So a page's bus listens only while it is alone in the container.
     */
    private void syncEventBus() {

        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.size() <= 1) {
            if(currentFragment instanceof  WebFragment ){
                // Web pages must return a WebFragmentHook from getEventBus and native pages a
                // NativeFragmentHook, or these casts throw ClassCastException.
                if(!((WebFragmentHook)((WebFragment)currentFragment).getEventBus()).isResit()){
                    ((WebFragment)currentFragment).getEventBus().onCreateFragment(currentFragment);
                }
            }else if(currentFragment instanceof  NativeMainFragment){
                if(!((NativeFragmentHook)((NativeMainFragment)currentFragment).getEventBus()).isResit()){
                    ((NativeMainFragment)currentFragment).getEventBus().onCreateFragment(currentFragment);
                }
            }else if(currentFragment instanceof  NativeGoodsFragment){
                if(!((NativeFragmentHook)((NativeGoodsFragment)currentFragment).getEventBus()).isResit()){
                    ((NativeGoodsFragment)currentFragment).getEventBus().onCreateFragment(currentFragment);
                }
            }else if(currentFragment instanceof  NativeMemberFragment){
                if(!((NativeFragmentHook)((NativeMemberFragment)currentFragment).getEventBus()).isResit()){
                    ((NativeMemberFragment)currentFragment).getEventBus().onCreateFragment(currentFragment);
                }
            }else if(currentFragment instanceof  NativeLinkageListFragment){
                if(!((NativeFragmentHook)((NativeLinkageListFragment)currentFragment).getEventBus()).isResit()){
                    ((NativeLinkageListFragment)currentFragment).getEventBus().onCreateFragment(currentFragment);
                }
            }
        }else{
            // Every child is checked, so a page pushed on top of the root also has its bus
            // unregistered here.
            for (int i = 0; i < fragments.size(); i++) {
                if(fragments.get(i) instanceof  WebFragment){
                    if(((WebFragmentHook)((WebFragment)fragments.get(i)).getEventBus()).isResit()){
                        ((WebFragment)fragments.get(i)).getEventBus().onDestory();
                    }
                }else if(fragments.get(i) instanceof  NativeMainFragment){
                    if(((NativeFragmentHook)((NativeMainFragment)fragments.get(i)).getEventBus()).isResit()){
                        ((NativeMainFragment)fragments.get(i)).getEventBus().onDestory();
                    }
                }else if(fragments.get(i) instanceof  NativeGoodsFragment){
                    if(((NativeFragmentHook)((NativeGoodsFragment)fragments.get(i)).getEventBus()).isResit()){
                        ((NativeGoodsFragment)fragments.get(i)).getEventBus().onDestory();
                    }
                }else if(fragments.get(i) instanceof  NativeMemberFragment){
                    if(((NativeFragmentHook)((NativeMemberFragment)fragments.get(i)).getEventBus()).isResit()){
                        ((NativeMemberFragment)fragments.get(i)).getEventBus().onDestory();
                    }
                }else if(fragments.get(i) instanceof NativeLinkageListFragment){
                    if(((NativeFragmentHook)((NativeLinkageListFragment)fragments.get(i)).getEventBus()).isResit()){
                        ((NativeLinkageListFragment)fragments.get(i)).getEventBus().onDestory();
                    }
                }
            }
        }
    }

    /**
     * The root gets no back stack entry, so Back can never pop it. commitAllowingStateLoss lets
     * the commit run even after state was saved. Nothing is added while fragmentManager is null.
     */
    private void addFragment(Fragment fragment) {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .add(R.id.container_layout, fragment,"index")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The web page's loading indicator is stopped first. The new page is then added over the
     * others and put on the back stack so Back removes it. The first two animation ids are 0, so
     * only popping is animated. Once the transaction runs, onBackStackChanged updates
     * currentFragment.
     */
    public void pushFragment(Fragment fragment) {
        if(currentFragment instanceof WebFragment){
            ((WebFragment) currentFragment).desLoading();
        }
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(0, 0, R.anim.h_fragment_pop_enter, R.anim.h_fragment_pop_exit)
                    .add(R.id.container_layout, fragment,"add")
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    public Fragment getCurrentFragment() {
        // The top page is recomputed before it is returned, so callers never get a stale value.
        updateCurrentFragment();
        return currentFragment;
    }

    @Override
    public void onBackStackChanged() {
        // currentFragment must be updated first, because the bus sync, the nav bar step and the
        // forwarding below all act on it.
        updateCurrentFragment();
        syncEventBus();
        // The nav bar belongs to the page on top: a native page sets it again, a web page has none.
        if(currentFragment instanceof ConfigurableFragment && currentFragment.getView()!=null){
            ((ConfigurableFragment) currentFragment).applyConfig();
        }else if(currentFragment instanceof WebFragment && currentFragment.getView()!=null){
            getActivity().findViewById(R.id.main_nav_bar).setVisibility(View.GONE);
        }
        // Each getCurrentFragment() call recomputes currentFragment, so the casts below act on the
        // same page that was just tested.
        if(getCurrentFragment() instanceof  WebFragment){
            ((WebFragment) currentFragment).onBackStackChanged();
        }else if(getCurrentFragment() instanceof  NativeMainFragment){
            ((NativeMainFragment) currentFragment).onBackStackChanged();
        }else if(getCurrentFragment() instanceof  NativeGoodsFragment){
            ((NativeGoodsFragment) currentFragment).onBackStackChanged();
        }else if(getCurrentFragment() instanceof  NativeMemberFragment){
            ((NativeMemberFragment)currentFragment).onBackStackChanged();
        }else if(getCurrentFragment() instanceof  NativeLinkageListFragment){
            ((NativeLinkageListFragment)currentFragment).onBackStackChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pages belong to the child manager, so their back stack is local to this container.
        // The listener is registered before anything is added, so it sees every change.
        fragmentManager = getChildFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);
        // Arguments must be present. A missing key reads as 0, which gives the web page.
        pageType = getArguments().getInt("page_type",0);
        // After a restore the child manager already holds the root page ("index"): that one is
        // kept rather than a new one made.
        Fragment root = fragmentManager.findFragmentByTag("index");
        if(pageType ==1){
            mainFragment = root != null ? (NativeMainFragment) root : NativeMainFragment.newInstance();
        }else if(pageType ==2){
            goodsFragment = root != null ? (NativeGoodsFragment) root : NativeGoodsFragment.newInstance();
        }else if(pageType ==3){
            memberFragment = root != null ? (NativeMemberFragment) root : NativeMemberFragment.newInstance();
        }else if(pageType ==4){
            linkageListFragment = root != null ? (NativeLinkageListFragment) root : NativeLinkageListFragment.newInstance();
        }else{
            webFragment = root != null ? (WebFragment) root : WebFragment.newInstance();
        }

        // The root gets the container's own arguments bundle, so "page_type" and any other extras
        // reach it.
        getFragmentByType().setArguments(getArguments());
        currentFragment = getFragmentByType();
        // The bus is registered here, unregistered in onDestroyView and registered again in
        // onCreateView when the view comes back.
        eventBus = new ContainerEventBus();
        eventBus.onCreateFragment(this);
    }

    /**
     * Maps 0 to web, 1 to home, 2 to goods, 3 to member and 4 to linkage list. It returns null for
     * other values, or when the matching field was never set.
     */
    public Fragment getFragmentByType(){
       switch (pageType){
           case 0:
            return  webFragment;
           case 1:
            return mainFragment;
           case 2:
            return  goodsFragment;
           case 3:
               return  memberFragment;
           case 4: return linkageListFragment;
           default:
               return null;
       }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(eventBus!=null){
            eventBus.onDestory();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a recreated view the kept hierarchy is first removed from its old parent, because a
        // view with a parent cannot be added to another one.
        if (containerView != null) {
            ViewGroup parent = (ViewGroup) containerView.getParent();
            if (parent != null) {
                parent.removeView(containerView);
            }
        } else {
            containerView = inflater.inflate(R.layout.container_fragment, container, false);
        }

        // This re-registers the bus that onDestroyView unregistered, for example when this
        // container is shown again.
        if(eventBus!=null && !eventBus.isRegist()){
            eventBus.onCreateFragment(this);
        }
        return containerView;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //已添加过则不再重复添加
        if (fragmentManager.findFragmentByTag("index") == null) {
            addFragment(getFragmentByType());
        }
    }



}
