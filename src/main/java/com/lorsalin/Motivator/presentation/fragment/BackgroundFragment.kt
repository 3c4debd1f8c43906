/*
 * Lets the user choose a background resource: the segmented group sets the source type in the view
 * model, the grid shows resourceList, and tapping a resource sends it to changeRes. Only in image
 * mode are the import and clear buttons visible; import asks for storage permission when needed
 * and then launches the image picker, whose paths become enabled ImageRes entries added through
 * the view model. The clear dialog empties the images either fully or of the unchecked ones. Both
 * buttons follow the app bar offset through applyOffsets. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.lorsalin.Motivator.presentation.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import platform.IconFactory
import platform.PermissionRequester
import core.App
import repository.ItemDatabase
import app.imagepicker.HtmlUtils
import app.imagepicker.ImagePicker
import app.ui.AppBarFragment
import app.ui.binding.FragmentBackgroundBinding
import app.dialog.MessageDialog
import util.Dimens
import app.util.ViewUtils
import background.ImageRes
import background.Res
import com.lorsalin.Motivator.R
import com.lorsalin.Motivator.presentation.adapter.GridAutofitLayoutManager
import adapters.ResourceAdapter
import com.lorsalin.Motivator.presentation.viewmodel.BackgroundViewModel

class BackgroundFragment : AppBarFragment(),
    RadioGroup.OnCheckedChangeListener,
    ResourceAdapter.Listener, ImagePicker.PickerCallback {

    /**
     * One adapter per fragment instance; it outlives each view and is attached again in
     * onViewCreated.
     */
    private val adapter = ResourceAdapter<Res>()
    private val viewModel: BackgroundViewModel by viewModels()
    /**
     * Starting y of the clear button, recorded on the first applyOffsets call; 0 means not yet
     * recorded.
     */
    private var savedOffset = 0f

    private val permissionRequester: PermissionRequester =
        PermissionRequester(Manifest.permission.READ_EXTERNAL_STORAGE, this)

    private var binding: FragmentBackgroundBinding? = null
    /**
     * Throws if used before onCreateView or after the binding is cleared in onDestroyView.
     */
    private val imageBinding get() = binding!!
    /**
     * Lazy, so requireContext is only called on the first pick or activity result, once the
     * fragment is attached.
     */
    private val imagePicker: ImagePicker by lazy {
        ImagePicker(
            requireContext().applicationContext, "Motivation", this
        )
    }

    override fun onDimensionsUpdated(dimens: Dimens) {
        super.onDimensionsUpdated(dimens)
        // Only the bottom of the grid is padded, using the base class bottomMargin.
        imageBinding.recyclerView.setPadding(0, 0, 0, bottomMargin.toInt())
    }

    /**
     * The first call records each button's y, and later calls move the buttons. Example: topMargin
     * 500, bottomMargin 100 and currentOffset -40 put the import button at 500 - 100 + 94 = 494,
     * and with savedOffset 600 the clear button at 600 - 100 + 160 = 660, so the clear button
     * moves faster.
     */
    override fun applyOffsets(currentOffset: Float, bottomMargin: Float) {
        if (topMargin == 0f) {
            setTopMargin(imageBinding.importImageButton.y)
        } else {
            // Zero duration applies the translation at once rather than animating it.
            ViewCompat.animate(imageBinding.importImageButton)
                .translationY(topMargin - bottomMargin - currentOffset * 2.35f).setDuration(0)
                .start()
        }

        if (savedOffset == 0f) {
            savedOffset = imageBinding.clearImageButton.y
        } else {
            ViewCompat.animate(imageBinding.clearImageButton)
                .translationY(savedOffset - bottomMargin - currentOffset * 4f).setDuration(0)
                .start()
        }
    }

    override fun onSuccess(requestCode: Int, paths: List<String>) {
        // An empty result adds nothing; otherwise every path becomes an enabled ImageRes and all
        // of them are added in one call.
        if (paths.isNotEmpty()) {
            val list: MutableList<ImageRes> = ArrayList<ImageRes>()
            for (path in paths) {
                val res = ImageRes()
                res.path = path
                res.isEnabled = true
                list.add(res)
            }
            viewModel.addImages(list)
        }
    }

    override fun getFileName(requestCode: Int): String? {
        return null
    }

    override fun onError(requestCode: Int, e: Throwable?) {
        createErrorDialog(e).show(activity)
    }

    override fun onResourceSelected(resource: Res) {
        viewModel.changeRes(resource)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded to the picker as well as to the base class.
        imagePicker.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Only the image source shows the import and clear buttons; ids other than these four
        // change nothing.
        when (checkedId) {
            R.id.all_res_button -> {
                viewModel.setBackgroundSource(Res.ResType.ALL)
                ViewUtils.setVisible(imageBinding.importImageButton, false)
                ViewUtils.setVisible(imageBinding.clearImageButton, false)
            }

            R.id.images_res_button -> {
                viewModel.setBackgroundSource(Res.ResType.IMAGE)
                ViewUtils.setVisible(imageBinding.importImageButton, true)
                ViewUtils.setVisible(imageBinding.clearImageButton, true)
            }


            R.id.drawable_res_button -> {
                viewModel.setBackgroundSource(Res.ResType.DRAWABLE)
                ViewUtils.setVisible(imageBinding.importImageButton, false)
                ViewUtils.setVisible(imageBinding.clearImageButton, false)
            }

            R.id.colors_res_button -> {
                viewModel.setBackgroundSource(Res.ResType.COLOR)
                ViewUtils.setVisible(imageBinding.importImageButton, false)
                ViewUtils.setVisible(imageBinding.clearImageButton, false)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentBackgroundBinding.inflate(inflater, container, false)
        return imageBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter so the recycler view drops its reference to it before the binding
        // is released with the view; a fragment kept on the back stack holds neither.
        imageBinding.recyclerView.setAdapter(null)
        // From here until the next onCreateView, any imageBinding access throws.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Posted, so relayoutViews runs on a later main-thread pass rather than inside onResume.
        imageBinding.importImageButton.post { this.relayoutViews() }
    }

    private fun relayoutViews() {
        imageBinding.importImageButton.requestLayout()
        imageBinding.clearImageButton.requestLayout()
        // Offsets are reapplied with the base class's current values after the buttons relayout.
        applyOffsets(currentOffset, bottomMargin)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The zz_size dimension is passed to the grid layout manager as its minimum item width.
        val minImageWidth =
            App.instance.context.resources.getDimension(R.dimen.zz_size).toInt()
        imageBinding.recyclerView.setLayoutManager(
            GridAutofitLayoutManager(
                activity, minImageWidth
            )
        )
        imageBinding.recyclerView.setAdapter(adapter)
        adapter.setListener(this)
        imageBinding.segmentedGroup.setOnCheckedChangeListener(this)
        // The initial check uses the ordinal of the repository type, so the segment order must
        // match the ResType declaration order.
        imageBinding.segmentedGroup
            .setChekedPosition(viewModel.repository.type.ordinal)

        val bitmapInfo = App.getService(ItemDatabase::class.java).textBitmapInfo
        imageBinding.importImageButton.setIconDrawable(IconFactory.createDefaultIcon())
            .iconColor = bitmapInfo.accentColor

        imageBinding.importImageButton.setChecked(false)
        imageBinding.importImageButton.setOnClickListener { pickImages() }

        imageBinding.clearImageButton.setIconDrawable(IconFactory.createDefaultIcon())
            .iconColor = bitmapInfo.accentColor

        imageBinding.clearImageButton.setChecked(false)
        imageBinding.clearImageButton.setOnClickListener { showClearDialog() }

        // Initial visibility follows the same image-only rule as onCheckedChanged.
        if (viewModel.repository.type == Res.ResType.IMAGE) {
            imageBinding.importImageButton.visibility = View.VISIBLE
            imageBinding.clearImageButton.visibility = View.VISIBLE
        } else {
            imageBinding.importImageButton.visibility = View.GONE
            imageBinding.clearImageButton.visibility = View.GONE
        }


        viewLifecycleOwner.lifecycle.addObserver(viewModel)
        viewModel.resourceList.observe(viewLifecycleOwner) { list ->
            if (list.isNullOrEmpty() && viewModel.repository.type == Res.ResType.IMAGE) {
                createOffsetObserver().setEnabled(true)
            }
            adapter.submitList(list)
        }
        // The observer's listener is added on start and removed on stop of the view lifecycle.
        viewLifecycleOwner.lifecycle.addObserver(createOffsetObserver())
        App.getService(ItemDatabase::class.java).display.dimens
            .observe(viewLifecycleOwner, createDimensObserver())
    }

    private fun showClearDialog() {
        // Positive clears all images, neutral clears only the unchecked ones, and cancel does
        // nothing.
        MessageDialog.Builder().setTitleRes(R.string.images_title).setMessageRes(
            R.string.clear_description
        ).setPositiveRes(R.string.clear_all).setNegativeRes(android.R.string.cancel)
            .setNeutralRes(R.string.clear_unchecked).build()
            .setCallback(object : MessageDialog.Callback() {
                override fun onPositive(action: String, obj: Any?, input: String?) {
                    viewModel.clearImages(false)
                }

                override fun onNeutral(action: String, obj: Any?) {
                    viewModel.clearImages(true)
                }
            }).show(activity)
    }

    private fun pickImages() {
        // When permission is needed, the picker opens only if the request result is granted, with
        // the pp_access_storage text as its rationale.
        if (App.getService(ItemDatabase::class.java).permissions.needsPermission(7)) {
            permissionRequester.request(object : PermissionRequester.Callback {
                override val rationale: String
                    get() = HtmlUtils.getString(R.string.pp_access_storage)

                override fun onResult(value: Boolean) {
                    if (value) {
                        imagePicker.launchPicker(this@BackgroundFragment, true)
                    }
                }
            })
        } else {
            // Without a permission request, the main activity is marked busy and the picker opens
            // directly.
            mainActivity.busy = true
            imagePicker.launchPicker(this, true)
        }
    }
}
