/*
 * A policy details fragment that reloads its details each time the Main CheckerViewModel posts
 * responses.
 */
package app.ui.screens

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.fenlavo.common.view.viewmodel.CheckerViewModel
import com.fenlavo.privacypolicy.view.PolicyDetailsFragment

class PolicyScreenFragment : PolicyDetailsFragment() {

    private fun observeViewModel() {
        val vm = ViewModelProvider(this)[CheckerViewModel.Main::class.java]
        lifecycle.addObserver(vm)
        // Observing with viewLifecycleOwner, set up in onViewCreated, stops delivery when the view
        // is destroyed. The view model also receives the fragment's lifecycle events.
        vm.getResponsesLiveData().observe(viewLifecycleOwner) {
            loadDetails()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }
}
