/*
 * Lists the saved videos of the SaveIt folder in external storage as a two-column grid. loadVideos
 * scans the folder newest first, renames files carrying the configured extension to numbered .mp4
 * names, collects .mp4 paths and hands them to the adapter. It runs whenever the fragment becomes
 * visible, and on resume only while the is_listing_cache_expired preference is set, which it then
 * clears. Tapping the root layout broadcasts GO_HOME locally.
 */
package app.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.layout.BaseSnackListBinding
import josh.video.download.without.watermark.R
import java.io.File

class VideoListFragment : Fragment() {

    lateinit var binding: BaseSnackListBinding
    /**
     * Rebuilt from scratch on every loadVideos call, so paths never accumulate across scans.
     */
    var videoPaths : ArrayList<String> = ArrayList()
    /**
     * Set in onAttach. loadVideos and onResume depend on it, so they must not run before
     * attachment.
     */
    lateinit var mContext: Context
    fun loadVideos(){

        videoPaths = ArrayList()
        val targetPath = Environment.getExternalStorageDirectory().toString() + "/SaveIt"
        val targetDirectory = File(targetPath)
        Log.d("URL_DIR1", targetDirectory.path.toString())
        // If the folder is missing or not a directory, nothing is scanned and the empty-state view
        // is shown.
        if(targetDirectory.isDirectory){
            val files: Array<String> = targetDirectory.list()
            if(files.size>1){
                files.sortWith(LastModifiedComparator(targetPath))
            }
            for(i in files.indices){
                // Files carrying the configured extension are renamed to "<index>.mp4"
                if(files[i].contains(RemoteConfigHelper.getStringResource(R.string.ext))){
                    Log.d("VIDEOS_FOUND",files[i])
                    // The index follows the sorted order; a number another video already has is
                    // passed over, so no saved video is overwritten.
                    var index = i
                    while (File(targetPath, index.toString()+".mp4").exists()) index++
                    val newFileName = index.toString()+".mp4"
                    val file = File(targetPath, files[i])
                    val file2 = File(targetPath, newFileName)
                    // A failed rename leaves the file out of the list. The new name is not in
                    // files, so the renamed file is not visited again.
                    if (file.renameTo(file2)) videoPaths.add(file2.path)
                }else if(files[i].contains(".mp4")){
                    videoPaths.add("$targetPath/${files[i]}")
                }
            }
        }

        Log.d("VIDEOS_FOUND","RECYCLERVIEW")
        if(videoPaths.size==0){
            binding.noVideoFound.visibility = View.VISIBLE
        }else{
            binding.noVideoFound.visibility = View.GONE
        }
        val adapter = VideoListAdapter(mContext, videoPaths)
        // A fresh adapter and layout manager replace the old ones on each scan.
        var layoutManager = GridLayoutManager(mContext, 2)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        binding.rootLayout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val intent = Intent("GO_HOME")
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
            }

        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_snack_list, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The flag defaults to false, so an ordinary resume keeps the current list. Clearing it
        // after reloading makes one expiry trigger exactly one rescan.
        if(PrefsHelper.getInstance(mContext).prefs.getBoolean("is_listing_cache_expired",false)){
            loadVideos()
            PrefsHelper.getInstance(mContext).prefs.edit().putBoolean("is_listing_cache_expired",false).commit()
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Called when this page's visibility changes. Each time it becomes visible, the folder is
     * rescanned.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            loadVideos()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



    // Orders paths newest first
    class LastModifiedComparator<T>(private val dir: String) : Comparator<T> {
        /**
         * Arguments are swapped so larger timestamps sort first. For example, a modified at 100
         * and b at 200 give compareValues(200, 100) = 1, which places a after b.
         */
        override fun compare(currentFile: T, nextFile: T): Int {
            val lastModNewer: Long = File(dir, nextFile as String).lastModified()
            val lastModCurrent: Long = File(dir, currentFile as String).lastModified()
            return compareValues(lastModNewer, lastModCurrent)
        }
    }
}
