/*
 * Holds the settings-item binding shared by the checked-details and details-button adapters.
 */
package app.settings.adapter

import app.ui.binding.VhItemSettingsBinding

class CheckedDetailsViewHolder(val binding: VhItemSettingsBinding) :
    BaseViewHolder(binding.root)
