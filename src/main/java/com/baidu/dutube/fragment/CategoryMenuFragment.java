/*
 * Shows a category editing menu. Categories from CategoryDao are split into an added list and a
 * not-added list. A button is inflated for each one into the matching flow layout, in the same
 * order as its list. Clicks on these buttons, on their remove controls and on the edit and ok
 * buttons go to separate listener objects that receive this fragment. saveOrderAndNotify renumbers
 * both lists by position and posts one CategorySelectEvent while isEditing is set. Creating and
 * removing the view posts a MainActivity.ToggleEvent with visible set to true and then false, and
 * an optional CategoryListener is told of some lifecycle calls.
 */
package com.baidu.dutube.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.event.subscriber.CategorySubscriber.CategorySelectEvent;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.util.EventTracker;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.FlowLayout;
import com.duvideos.amrdiabmusic.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CategoryMenuFragment extends BaseFragment {

    /**
     * Of these callbacks, this class itself calls only onResume, onDetach, onCreate and onDestroy.
     */
    public interface CategoryListener{
        public void onResume();
        public void onDetach();
        public void onCreate();
        public void onDestroy();
        public void onPositionChanged(int position);
        public void onCategoriesSaved();
    }

	/**
	 * Both lists are rebuilt in onCreateView. Their index order is what saveOrderAndNotify writes
	 * into orderNumber.
	 */
	List<Category> addedCategories = new ArrayList<Category>();
	List<Category> notAddedCategories = new ArrayList<Category>();

	View okButton;
	View editButton;
	View dragButton;
    FlowLayout addedContainer;
    FlowLayout notAddedContainer;
    List<Category> allCategories;
    /**
     * Static, so it is shared by every instance. newInstance and onCreateView both overwrite it,
     * so the menu created or recreated last decides which label button starts selected.
     */
    static Category currentCategory;
    boolean hasChanged = false;
    /**
     * When true, the current order has not yet been saved. saveOrderAndNotify acts only in that
     * state and resets it.
     */
    public volatile boolean isEditing = false;

    int selectedTextColor;
    int buttonColor;

    public static final String EDIT_SCREEN_NAME = "category_edit_screen";
    
    private CategoryListener callback;

    /**
     * The device-scaled touch slop, captured in onAttach before any view exists.
     */
    int touchSlop;
    public void setCallback(CategoryListener listener) {
        callback = listener;
    }

	/**
	 * Synchronized on the class because it writes the static currentCategory. The category also
	 * goes into the arguments bundle so onCreateView can read it back when the fragment is
	 * recreated.
	 */
	public static synchronized CategoryMenuFragment newInstance(Category current) {
		CategoryMenuFragment fragment = new CategoryMenuFragment();
		currentCategory = current;
		Bundle args = new Bundle();
		args.putSerializable("category", currentCategory);
		fragment.setArguments(args);
		return fragment;
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        android.view.ViewConfiguration vc = ViewConfiguration.get(activity);

        touchSlop = vc.getScaledTouchSlop();
    }
    
    @Override
    public void onDestroyView() {
    	// Counterpart of the visible-true ToggleEvent posted in onCreateView.
    	MainActivity.ToggleEvent toggle = new MainActivity.ToggleEvent();
    	toggle.visible = false;
    	CacheManager.getInstance().getEventBus().post(toggle);
    	
    	
    	super.onDestroyView();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores this instance's category from its arguments, replacing whatever another
		// instance left in the static field.
		currentCategory = (Category)getArguments().get("category");
        EventTracker.trackScreen(EDIT_SCREEN_NAME);
		View view = inflater.inflate(R.layout.fragment_category_menu, container, false);
		view.setClickable(true);
        
        MainActivity.ToggleEvent toggle = new MainActivity.ToggleEvent();
        toggle.visible = true;
        CacheManager.getInstance().getEventBus().post(toggle);
        
        addedContainer = (FlowLayout) view.findViewById(R.id.added_container);
        notAddedContainer = (FlowLayout) view.findViewById(R.id.not_added_container);
        view.findViewById(R.id.not_added_label);
        dragButton = view.findViewById(R.id.drag_button);
        // Emptying the added container and both lists keeps a second onCreateView from appending
        // to the previous set.
        addedContainer.removeAllViews();
        addedCategories.clear();
        notAddedCategories.clear();
        allCategories = CategoryDao.getAllCategories();
        int i = 0;
        int notAddedOrder = 0;
        Resources res = context.getResources();
        selectedTextColor = res.getColor(R.color.tab_top_text_2);
        buttonColor = res.getColor(R.color.category_btn_selector);
        // If the DAO returns null, both containers stay empty and the lists stay cleared.
        if(allCategories != null){
        	ViewUtils.applyLayoutDirection(addedContainer, 
					View.LAYOUT_DIRECTION_LTR);
        	ViewUtils.applyLayoutDirection(notAddedContainer,
        			View.LAYOUT_DIRECTION_LTR);
	        // i and notAddedOrder count the buttons placed in each container, so each button's
	        // index matches its position in its list. For example, A (added), B (not added) and C
	        // (added) give added buttons A at 0 and C at 1, and not-added button B at 0.
	        for(Category category : allCategories){
	            if(category.added){
	            	addedCategories.add(category);
	            	addCategoryButton(inflater, addedContainer, category.label, addedClickListener, i++);
	            }else{
	            	notAddedCategories.add(category);
	            	addCategoryButton(inflater, notAddedContainer, category.label, notAddedClickListener, notAddedOrder++);
	            }
	        }
        }

    	i = addedCategories.indexOf(currentCategory);

        okButton = view.findViewById(R.id.ok);
        editButton = view.findViewById(R.id.edit);

        editButton.setOnClickListener(new CategoryEditClickListener(this));
        okButton.setOnClickListener(new CategoryEditDoneClickListener(this));

        return view;
	}

	/**
	 * Field initializers run when the fragment is constructed, so these listeners exist before
	 * onCreateView attaches them to buttons.
	 */
	View.OnClickListener addedClickListener = new CategoryAddedClickListener(this);
    
    private View.OnClickListener removeClickListener = new CategoryRemoveClickListener(this);

    View.OnClickListener notAddedClickListener = new CategoryNotAddedClickListener(this);

    /**
     * create the category button for the category menu
     * 
     * @param order : the order number of the category item
     */
	private View addCategoryButton(LayoutInflater inflater, ViewGroup parent, String labelText, View.OnClickListener listener, int order) {
		// Inflating with a parent appends the button as the last child. If that is already index
		// order, it is used in place. Otherwise it is detached and reinserted at order. For
		// example, with 3 children and order 1, the count becomes 4 and 4 - 1 is not 1, so the new
		// last child moves to index 1.
		inflater.inflate(R.layout.category_button, parent);
		ViewGroup newButton = null;
		int childCount = parent.getChildCount();
		if(childCount - order == 1) { // it's the newly added one.
			newButton = (ViewGroup)parent.getChildAt(order);
		} else { // move the newly inflated last one to its position.
			newButton = (ViewGroup)parent.getChildAt(childCount - 1);
			parent.removeViewAt(childCount - 1);
			parent.addView(newButton, order);			
		}
		// The button layout must hold the label TextView as child 0 and the remove control as
		// child 1. Both are tagged with the whole group so listeners can reach the button from
		// either view.
		TextView btn = (TextView)newButton.getChildAt(0);
		btn.setTag(newButton);
		// Selection is matched by label text, so any category whose label equals the current one's
		// label starts selected.
		if(currentCategory != null && labelText.equals(currentCategory.label)) {
			btn.setSelected(true);
		} else {
			btn.setSelected(false);
		}
		btn.setText(labelText);
		
		btn.setOnClickListener(listener);
		
		View dragBtn = newButton.getChildAt(1);
		dragBtn.setTag(newButton);
		dragBtn.setOnClickListener(removeClickListener);
		newButton.setVisibility(View.VISIBLE);
		return newButton;
	}

    @Override
    public void onDetach() {
        super.onDetach();
        if(callback != null){
        	callback.onDetach();
        }
    }

	View.OnTouchListener dragTouchListener = new CategoryDragListener(this);

	/**
	 * Order numbers restart at 0 in each list. Clearing isEditing first makes later calls do
	 * nothing until it is set true again. A negative newPosition reselects currentCategory;
	 * otherwise the position itself is sent, boxed as an Integer.
	 */
	public void saveOrderAndNotify(int newPosition){
		if(isEditing){ // only save and notify at the first time
			isEditing = false;
			for(int i = 0; i < addedCategories.size(); i++) {
				Category category = addedCategories.get(i);
		    	category.orderNumber = i;
			}

			for(int i = 0; i < notAddedCategories.size(); i++) {
				Category category = notAddedCategories.get(i);
		    	category.orderNumber = i;
			}

			EventBus bus = CacheManager.getInstance().getEventBus();
			if(newPosition < 0){
				bus.post(new CategorySelectEvent(currentCategory, true, allCategories, true));
			}else{
				bus.post(new CategorySelectEvent(new Integer(newPosition), true, allCategories, true));
			}
		}
	}

	
	public void onEventBackgroundThread(CategoryMenuManager.CategoryMenuEvent event) {

	}

    @Override
    public void onResume() {
        super.onResume();
        if(callback != null){
        	callback.onResume();
        }
    }

	/**
	 * These getters return the live lists, so changes made through them are what
	 * saveOrderAndNotify renumbers.
	 */
	public List<Category> getAddedCategories() {
		return addedCategories;
	}

	public List<Category> getNotAddedCategories() {
		return notAddedCategories;
	}

	public List<Category> getAllCategories(){
		return allCategories;
	}

    public Category getCurrentCategory() {
        return currentCategory;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback fires only if setCallback was called before the fragment reached onCreate.
        if (callback != null) {
        	callback.onCreate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callback != null) {
        	callback.onDestroy();
        }
    }
}
