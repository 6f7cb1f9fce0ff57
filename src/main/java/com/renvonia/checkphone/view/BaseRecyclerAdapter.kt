package com.renvonia.checkphone.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.subjects.PublishSubject
import java.lang.reflect.InvocationTargetException

// As our adapter will be a child of RecyclerView.Adapter, we need to indicate what
// will be the RecyclerView.ViewHolder that will be used. This is necessary as our holder
// will also indicate the layout.
abstract class BaseRecyclerAdapter<VH : BaseRecyclerAdapter<VH, D>.Holder, D>(context: Context, data: List<D>) :
    RecyclerView.Adapter<VH>(), Filterable {
  /**
   * All data should be a list of item objects that can be displayed.
   */
  var originalData = mutableListOf<D>()

  /**
   * Filtered data should be the data displayed by the recycler view. Filtering fills it from
   * originalData.
   */
  var filteredData = mutableListOf<D>()

  // Variable that will provide us the LayoutInflater to create our views. It is obtained from the
  // context passed to the constructor.
  private val inflater: LayoutInflater =
      context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

  // As we need a way to communicate with our parent fragment/view that a particular item has been
  // clicked so as to update the record. For this we will use RxJava's Publish Subject.
  internal val onClick = PublishSubject.create<ViewClickItem<D>>()

  val itemClick:  PublishSubject<ViewClickItem<D>>
    get() = this.onClick

  /**
   * Filter that is responsible for filtering the elements. Results are
   * filtered and then displayed.
   */
  private val itemFilter = object : Filter() {
    override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
      // The lower-cased query is what performFilter receives, so implementations should compare
      // against lower-cased item text.
      val query = constraint.toString().toLowerCase()
      // This runs off the UI thread, so the matches go into a new list and the list on display is
      // left as it is until publishResults.
      val matches = mutableListOf<D>()
      val results = Filter.FilterResults()
      val filtered = originalData.filter { item -> performFilter(query, item) }
      filtered.forEach { item -> matches.add(item) } // Copy results from filtered to matches
      // publishResults makes this new list filteredData on the UI thread.
      results.values = matches
      results.count = matches.size
      return results
    }

    override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
      // The unchecked cast holds because performFiltering always stores a MutableList<D> in
      // values.
      filteredData = results?.values as MutableList<D>
      notifyDataSetChanged()
    }
  }

  /**
   * This layout it the layout that is used for the individual items.
   */
  private var layoutId: Int = 0

  /**
   *
   * This class would be used to create the ViewHolder. The corresponding View would be determined
   * by the layout the developer passed. However, if the developer does not pass a holder, nothing will
   * be returned. We can use the newInstance method of the passed in  class because we know the class
   * will be a child of BaseRecyclerAdapter.Holder - we signified this by including Holder in the typing
   * of the BaseRecyclerAdapter.
   */
  private lateinit var clazz: Class<VH>

  /**
   * The adapter keeps its own two lists, copied from data, so later changes to the caller's list
   * are not seen until they are copied in again.
   */
  init {
    originalData.addAll(data)
    filteredData.addAll(data)
  }

  /**
   * This constructor sets layoutId and clazz. The primary constructor leaves clazz uninitialised,
   * so creating a holder without this constructor throws UninitializedPropertyAccessException.
   */
  constructor(
      context: Context,
      data: List<D>,
      layout: Int,
      clazz: Class<VH>
  ) : this(context, data) {
    layoutId = layout
    this.clazz = clazz
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
    // A null from a failed reflective call becomes a NullPointerException here.
    return createViewHolder(inflater, parent)!!
  }

  // This will be called by onCreateViewHolder. It will use the constructor we provide in the
  // clazz. It will pass in an instance of this adapter so that the ViewHolder will
  // be linked to this adapter.
  private fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH? {
    try {
      // An inner class constructor takes its outer instance first. The holder class must therefore
      // declare a constructor taking only a View, and its outer class must be exactly
      // this.javaClass. Inflating with attachToRoot false leaves adding the view to RecyclerView.
      return clazz.getDeclaredConstructor(this.javaClass, View::class.java).newInstance(
          this, inflater.inflate(layoutId, parent, false))
    } catch (e: InstantiationException) {
      e.printStackTrace()
    } catch (e: java.lang.IllegalAccessException) {
      e.printStackTrace()
    } catch (e: InvocationTargetException) {
      e.printStackTrace()
    } catch (ex: NoSuchMethodException) {
      ex.printStackTrace()
    } // catch
    // This is reached only after one of the exceptions above was caught and printed.
    return null
  } // createViewHolder

  // This sets up our View. We call the bindViewHolder() implemented by the child class so
  // that it can bind the item at this position to the View.
  override fun onBindViewHolder(holder: VH, position: Int) {
    // Positions index filteredData, not originalData.
    this.bindViewHolder(filteredData[position], holder)
  }

  abstract fun bindViewHolder(item: D, holder: VH)

  override fun getItemCount(): Int {
    return filteredData.size
  }

  /**
   * Method to determine if a parameter should be added to filteredData.
   * @param query - The string the filter is based on.
   * @param item - The item to determine if the query applies to filtering.
   * @return true if the filtering condition(s) are met for the item. A true value will result in the
   *         element being added to the filteredData dataset. False will prevent the item from being
   *         displayed in the RecyclerView.
   */
  abstract fun performFilter(query: String, item: D): Boolean

  // Overriding this method allows the adapter to be filtered/searchable.
  override fun getFilter(): Filter {
    return itemFilter
  }

  abstract inner class Holder(view: View): RecyclerView.ViewHolder(view) {
    init {
      // Bind an OnClickListener to the Holder that publishes the clicked item and its position.
      view.setOnClickListener {
        // The published item and position both come from filteredData, matching what is displayed.
        onClick.onNext(ViewClickItem(filteredData[adapterPosition], adapterPosition))
      }
    }
  }
}
