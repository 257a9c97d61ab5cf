/*
 * Lists a gathering's leads that are not marked removed in a swipe-to-delete list fed by a
 * CursorLoader, with a barcode scanner that decodes continuously in the same view. An accepted
 * scan briefly highlights the matching row and inserts a placeholder lead through the content
 * provider. Swiping to the delete button marks the lead removed instead of deleting the row. Both
 * writes pause the scanner, run on the IO dispatcher, schedule an upload and then resume the
 * scanner, while the adapter is built in onCreate before any view exists.
 */
package com.zenmebex.android.fragments

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.VibrationEffect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.zenmebex.android.ListFragment
import com.zenmebex.android.R
import com.zenmebex.android.activities.LeadActivity
import com.zenmebex.android.data.ColoredCursorAdapter
import com.zenmebex.android.data.configuration.ColorMap
import com.zenmebex.android.data.mappings.ServerDateTimeFormatter
import com.zenmebex.android.data.providers.LeadProvider
import com.zenmebex.android.databinding.LeadsListViewBinding
import com.zenmebex.android.util.ApiCompatibility
import com.zenmebex.android.util.BarcodeViewLifecycle
import com.zenmebex.android.util.DateFormats
import com.zenmebex.android.util.TimeFormats
import com.zenmebex.android.util.UI
import com.zenmebex.android.util.UploadManager
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.yydcdut.sdlv.Menu
import com.yydcdut.sdlv.MenuItem
import com.yydcdut.sdlv.SlideAndDragListView

import java.util.Date
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.sqlcipher.database.SQLiteException

class LeadListFragment : ListFragment(), LoaderManager.LoaderCallbacks<Cursor>, SlideAndDragListView.OnSlideListener,
                          SlideAndDragListView.OnItemDeleteListener, SlideAndDragListView.OnMenuItemClickListener {
    private var _binding: LeadsListViewBinding? = null
    
    lateinit var adapter: LeadsListAdapter
    
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter = createListAdapter()
        listAdapter = adapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LeadsListViewBinding.inflate(inflater, container, false)
        
        // A single menu with one right-side item, so onMenuItemClick can identify the delete
        // button as button 0.
        binding.list.setMenu(listOf(createDeleteMenu()))
        binding.list.setOnSlideListener(this)
        binding.list.setOnMenuItemClickListener(this)
        binding.list.setOnItemDeleteListener(this)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireActivity()

        // Added to the view lifecycle rather than the fragment's, so each recreated view registers
        // its own observer for its own scanner.
        viewLifecycleOwner.lifecycle.addObserver(BarcodeViewLifecycle(binding.scanner))

        binding.scanner.decodeContinuous(object : BarcodeCallback {
            override fun barcodeResult(result: BarcodeResult) {
                val scanResult = result.text
                val date = Date()

                // Ignore the same code scanned again within five seconds
                if (lastScan != scanResult || (date.time - lastScanAt.time) > (5 * 1000)) {
                    val vibrator = ApiCompatibility.getVibratorService(activity)
                    vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))

                    // The five-second window restarts from the last accepted scan, not the last
                    // sighting. For example, a code held in view is accepted at 0 s, dropped at 3
                    // s, and accepted again at just over 5 s.
                    lastScan = scanResult
                    lastScanAt = date

                    // The highlight runs in the fragment's scope and the insert in the view's
                    // scope. A first-time code is not in the current cursor yet, so it gets no
                    // highlight; the new row appears only when the loader reloads.
                    lifecycleScope.launch { highlightLead(scanResult) }
                    viewLifecycleOwner.lifecycleScope.launch { createLead(scanResult) }
                }
            }

            override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
        })

        loaderManagerInstance.initLoader(generateLoaderId(), null, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    private fun createDeleteMenu(): Menu {
        val menu = Menu(false, 0)
        val deleteIcon = ResourcesCompat.getDrawable(resources, R.drawable.ab_icon_delete, requireActivity().theme)

        // 90 dp converted to pixels for this device; the red background and white text mark the
        // action as destructive.
        menu.addItem(
            MenuItem.Builder().setWidth(UI.dpToPx(requireActivity(), 90F))
                .setBackground(ColorDrawable(Color.RED))
                .setText(getString(R.string.label_delete))
                .setDirection(MenuItem.DIRECTION_RIGHT)
                .setTextColor(Color.WHITE)
                .setTextSize(18)
                .setIcon(deleteIcon)
                .build()
        )

        return menu
    }

    private fun createListAdapter(): LeadsListAdapter {
        val textColorMap = HashMap<Int, ColorMap.TextColor>()
        
        textColorMap[R.id.lead_name] = ColorMap.TextColor.PRIMARY
        textColorMap[R.id.lead_organization] = ColorMap.TextColor.SECONDARY
        textColorMap[R.id.lead_job_title] = ColorMap.TextColor.TERTIARY
        textColorMap[R.id.lead_scanned_at] = ColorMap.TextColor.BODY
        
        // from and to pair by index, so "name" binds to R.id.lead_name and so on; both arrays must
        // keep the same order and length.
        val from = arrayOf("name", "organization", "job_title", "scanned_at")
        val to = intArrayOf(R.id.lead_name, R.id.lead_organization, R.id.lead_job_title, R.id.lead_scanned_at)
        val colorMap = gatheringDesign.colors

        adapter = LeadsListAdapter(colorMap, textColorMap, requireActivity(), from, to)

        // Hides any bound view whose column is null or empty. Returning true for scanned_at means
        // the text set here is kept; returning false leaves the adapter's default binding to set
        // the text.
        adapter.setViewBinder { view, cursor, column ->
            val textViewText = cursor.getString(column)
            
            if (TextUtils.isEmpty(textViewText)) {  
                view.visibility = View.GONE
            } else {  
                view.visibility = View.VISIBLE
            } 
            
            if (view.id == R.id.lead_scanned_at) {  
                val textView = view as TextView
                textView.text = String.format(resources.getString(R.string.scanned_at), textViewText)  
                true  
            } else {  
                false  
            }  
        }

        return adapter
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        val cursor = l.getItemAtPosition(position) as Cursor

        val intent = Intent(activity, LeadActivity::class.java)
        // The cursor is already positioned on the clicked row, so the lead_code read here belongs
        // to that row.
        intent.putExtra("lead_code", cursor.getString(cursor.getColumnIndexOrThrow("lead_code")))

        startActivity(intent)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val projection = arrayOf(
            "_id",
            "lead_code",
            "name",
            "organization",
            "job_title",
            "scanned_at",
            "removed_at"
        )

        val contentUri = LeadProvider.getContentUri(  
            gathering.id  
        )

        // Removed leads stay in the table with removed_at set by deleteLead; this filter is what
        // hides them from the list.
        val selection = "removed_at IS NULL"

        // Sorts on sort_scanned_at, the raw server-format timestamp, rather than scanned_at, which
        // holds a display string formatted for the gathering.
        return CursorLoader(requireActivity(), contentUri, projection, selection, null,  
            "sort_scanned_at DESC")
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        adapter.swapCursor(data)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Drops the cursor so the adapter no longer points at one the loader is releasing.
        adapter.swapCursor(null)
    }

    override fun onItemDeleteAnimationFinished(view: View, position: Int) {
        // Reads _id before anything changes, because the row only disappears after the update and
        // a reload.
        val cursor = listView.getItemAtPosition(position) as Cursor
        val leadId = cursor.getString(cursor.getColumnIndexOrThrow("_id"))

        viewLifecycleOwner.lifecycleScope.launch { deleteLead(leadId) }
    }

    class LeadsListAdapter : ColoredCursorAdapter {
        /**
         * Setting this redraws every visible row, so one assignment both applies and clears the
         * highlight.
         */
        var selectedPosition: Int? = null
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        constructor(
            colorMap: ColorMap,
            textColorMap: Map<Int, ColorMap.TextColor>,
            context: Context,
            from: Array<String>,
            to: IntArray
        ) : super(colorMap, textColorMap, context, R.layout.lead_list_item, from, to)

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            val view = super.getView(position, convertView, parent)

            // Position is compared with the adapter's row index, which matches the cursor position
            // found in highlightLead.
            if (selectedPosition != null && position == selectedPosition) {
                view.setBackgroundColor(colorMap.getColor("selection"))
            }

            return view
        }

        /**
         * Always reports non-empty, whatever the cursor holds.
         */
        override fun isEmpty(): Boolean {
            return false
        }
    }

    /**
     * Last accepted code and the time it was accepted, used by the repeat filter in the scan
     * callback.
     */
    var lastScan = ""
    var lastScanAt = Date()

    /**
     * Walks the adapter's shared cursor from the first row until lead_code matches, which moves
     * that cursor's position. For a match at row 3, row 3 is painted and scrolled into view, then
     * cleared after 5000 ms. With no match, any current highlight is cleared at once.
     */
    internal suspend fun highlightLead(code: String) {
        val cursor = adapter.cursor

        var selectedPosition: Int? = null
        if (cursor.moveToFirst()) {
            do {
                val leadCode = cursor.getString(cursor.getColumnIndexOrThrow("lead_code"))

                if (leadCode == code) {  
                    selectedPosition = cursor.position
                    break  
                }  
            } while (cursor.moveToNext())
        }
        
        val listPosition = selectedPosition ?: -1

        if (listPosition > -1) {
            adapter.selectedPosition = listPosition
            listView.setSelection(listPosition)

            delay(5000L)

            adapter.selectedPosition = null
        } else {
            adapter.selectedPosition = null
        }
    }

    /**
     * Pauses scanning so no new codes arrive during the insert. The row starts with the name
     * "Pending" and the scanned code, and is later shown in the list like any other lead.
     */
    internal suspend fun createLead(code: String) {
        binding.scanner.pause()

        withContext(Dispatchers.IO) {
            val activity = requireActivity()
            val now = DateFormats.getServerFormat().format(Date())

            val serverDateTimeFormatter: ServerDateTimeFormatter

            // With device time zones, the zone is always written into the formatted time;
            // otherwise the gathering's own zone is used.
            if (gathering.useDeviceTimeZone()) {
                serverDateTimeFormatter = ServerDateTimeFormatter(TimeZone.getDefault())
                serverDateTimeFormatter.includeZoneInTimeFormatsAlways = true
            } else {
                serverDateTimeFormatter = ServerDateTimeFormatter(gathering.timeZone)
            }

            val values = ContentValues()

            values.put("name", "Pending")  
            values.put("lead_code", code)

            val format = TimeFormats.getFormats(gathering)
                .get(TimeFormats.FormatName.monthDayYearHourMinute)

            // scanned_at stores a display string in the gathering's month-day-year hour-minute
            // format, converted from the same server timestamp used for sorting and dirty_at.
            values.put(  
                "scanned_at",  
                serverDateTimeFormatter.format(now, resources.getString(format),  
                    true
                )  
            )  
            values.put("sort_scanned_at", now)  
            values.put("dirty_at", now)  

            // A failed insert is swallowed, so no upload is scheduled for it, but the scanner
            // still resumes afterwards.
            try {
                activity.contentResolver.insert(LeadProvider.getContentUri(gathering.id), values)

                UploadManager.scheduleUpload(activity)
            } catch (e: SQLiteException) {
            }
        }

        // Runs back on the calling context after the IO block has finished.
        binding.scanner.resume()
    }

    /**
     * A soft delete: the row keeps its data and gets the same timestamp in removed_at and
     * dirty_at, matched by its _id.
     */
    private suspend fun deleteLead(id: String) {
        binding.scanner.pause()

        withContext(Dispatchers.IO) {
            val activity = requireActivity()
            val now = DateFormats.getServerFormat().format(Date())
            val values = ContentValues()

            values.put("dirty_at", now)
            values.put("removed_at", now)

            try {
                activity.contentResolver.update(
                    LeadProvider.getContentUri(gathering.id),
                    values, "_id = ?", arrayOf(id)
                )

                UploadManager.scheduleUpload(activity)
            } catch (e: SQLiteException) {
            }
        }

        binding.scanner.resume()
    }

    override fun onSlideOpen(view: View, parentView: View, position: Int, direction: Int) {
    }

    override fun onSlideClose(view: View, parentView: View, position: Int, direction: Int) {
    }

    /**
     * Only the first right-side button returns the non-zero result 2; other buttons, directions
     * and positions return 0.
     */
    override fun onMenuItemClick(v: View, itemPosition: Int, buttonPosition: Int, direction: Int): Int {
        // The delete button removes the row; any other click does nothing
        if (direction == MenuItem.DIRECTION_RIGHT && buttonPosition == 0) {
            return 2
        }

        return 0
    }
}
