/*
 * Serves category requests from the EventBus by reading or writing CategoryDao, then posting a
 * result event that wraps the request. Under greenrobot EventBus rules, the onEvent handlers run
 * on the posting thread and the onEventBackgroundThread handlers run off the main thread. A
 * CategoryMenuEvent becomes a CategorySelectEvent on the CacheManager bus, where the select
 * handler here picks it up if registered there. Handlers post with bus.post directly, bypassing
 * the postEvent success gate.
 */
package com.baidu.dutube.event.subscriber;

import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.model.Category;
import com.baidu.dutube.event.BaseEvent;
import com.baidu.dutube.event.BaseSubscriber;
import com.baidu.dutube.event.RequestEvent;
import com.baidu.dutube.fragment.CategoryMenuManager;
import com.baidu.dutube.bus.CacheManager;
import com.baidu.dutube.util.ConditionalLog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class CategorySubscriber extends BaseSubscriber
{
  public CategorySubscriber(EventBus bus)
  {
    super(bus);
  }

  /**
   * Loads categories filtered by request.added. CategoriesLoadedEvent throws if the DAO returns
   * null or an empty list.
   */
  public void onEvent(CategorySubscriber.FlagEvent request)
  {
    EventBus bus = getBus();
    // The bus is only weakly held; once it is gone, the request is dropped without touching the
    // DAO.
    if (bus != null)
    {
      List<Category> categories = CategoryDao.getCategories(request.added);
      bus.post(new CategorySubscriber.CategoriesLoadedEvent(request, categories));
    }
  }

  /**
   * Loads both the true and false groups in one pass. Only the first group must be non-empty; the
   * second may be null or empty.
   */
  public void onEvent(CategorySubscriber.PlainEvent request)
  {
    EventBus bus = getBus();
    if (bus != null)
    {
      List<Category> categories = CategoryDao.getCategories(true);
      List<Category> extraCategories = CategoryDao.getCategories(false);
      bus.post(new CategorySubscriber.CategoryListEvent(request, true, categories, extraCategories));
    }
  }

  public void onEventBackgroundThread(CategorySubscriber.CategoryRequestEvent request)
  {
    EventBus bus = getBus();
    if (bus != null)
    {
      // The second argument is always null here; clearExisting comes straight from the request.
      boolean replaced = CategoryDao.replaceCategories(request.categories, null, request.clearExisting);
      bus.post(new CategorySubscriber.SimpleRequestEvent(request, replaced));
    }
  }

  public void onEventBackgroundThread(CategorySubscriber.CategorySelectEvent request)
  {
    EventBus bus = getBus();
    if (bus != null)
    {
      // Writes the request's category list back and reports whether the update succeeded.
      boolean updated = CategoryDao.updateCategories(request.categories);
      bus.post(new CategorySubscriber.ResultEvent(request, updated));
    }
  }

  /**
   * Renumbers the added and removed lists, then reposts the change as a CategorySelectEvent.
   * currentItems must be non-empty, or the event constructor throws.
   */
  public void onEventBackgroundThread(CategoryMenuManager.CategoryMenuEvent event)
  {
    int i = 0;
    ConditionalLog.verbose("fan", "onEventBackground.tab = " + event.addedItems);
    List<Category> addedItems = event.addedItems;
    List<Category> removedItems = event.removedItems;
    int code = event.code;
    List<Category> currentItems = event.currentItems;
    Category item = event.item;
    // renumber both lists by their current position
    for (int addedIndex = 0; addedIndex < addedItems.size(); addedIndex++)
    {
      Category c = addedItems.get(addedIndex);
      c.orderNumber = addedIndex;
    }
    for (; i < removedItems.size(); i++)
    {
      Category c = removedItems.get(i);
      c.orderNumber = i;
    }
    EventBus bus = CacheManager.getInstance().getEventBus();
    // A negative code makes the menu event's item the source; otherwise the boxed code is the
    // source, e.g. code 2 gives Integer 2.
    if (code < 0)
      bus.post(new CategorySubscriber.CategorySelectEvent(item, true, currentItems, true));
    else {
        bus.post(new CategorySubscriber.CategorySelectEvent(new Integer(code), true, currentItems, true));
    }
  }

  public static class CategoriesLoadedEvent extends RequestEvent
  {
    public final List<Category> categories;

    public CategoriesLoadedEvent(BaseEvent requestEvent, List<Category> categories) {
      super(requestEvent, true);
      if ((categories == null) || (categories.size() == 0))
        throw new IllegalArgumentException("Categories cannot be empty");
      this.categories = categories;
    }
  }

  public static class CategoryListEvent extends RequestEvent
  {
    public final List<Category> categories;
    public final List<Category> extraCategories;

    public CategoryListEvent(BaseEvent requestEvent, boolean succeeded, List<Category> categories, List<Category> extraCategories) {
      super(requestEvent, succeeded);
      if ((categories == null) || (categories.size() == 0))
        throw new IllegalArgumentException("Categories cannot be empty");
      this.categories = categories;
      this.extraCategories = extraCategories;
    }
  }

  /**
   * Request to replace stored categories; an empty list is refused at construction.
   */
  public static class CategoryRequestEvent extends BaseEvent
  {
    public final List<Category> categories;
    public final boolean clearExisting;

    public CategoryRequestEvent(Object source, boolean success, List<Category> categories, boolean clearExisting) {
      super(source, success);
      if ((categories == null) || (categories.size() == 0))
        throw new IllegalArgumentException("Categories cannot be empty");
      this.categories = categories;
      this.clearExisting = clearExisting;
    }
  }

  public static class CategorySelectEvent extends BaseEvent
  {
    public final List<Category> categories;
    public final boolean reloadPages;
    /**
     * Left null by the constructor and filled later through setSelected.
     */
    public Category selected;

    public CategorySelectEvent(Object source, boolean success, List<Category> categories, boolean reloadPages) {
      super(source, success);
      if ((categories == null) || (categories.size() == 0))
        throw new IllegalArgumentException("Categories cannot be empty");
      this.categories = categories;
      this.reloadPages = reloadPages;
    }

    public void setSelected(Category category) {
      this.selected = category;
    }
  }

  public static class FlagEvent extends BaseEvent
  {
    public final boolean added;

    public FlagEvent(Object source, boolean added) {
      super(source, true);
      this.added = added;
    }
  }

  public static class PlainEvent extends BaseEvent
  {
    public PlainEvent(Object source) {
      super(source, true);
    }
  }

  public static class ResultEvent extends RequestEvent
  {
    public ResultEvent(BaseEvent requestEvent, boolean succeeded) {
      super(requestEvent, succeeded);
    }
  }

  public static class SimpleRequestEvent extends RequestEvent
  {
    public SimpleRequestEvent(BaseEvent requestEvent, boolean succeeded) {
      super(requestEvent, succeeded);
    }
  }
}
