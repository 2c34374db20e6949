/*
 * Holds state for the three benefits dialogs. Each view model owns one StateFlow that starts with
 * isLoading true and content null, and fetches its copy once at construction. On Success it stores
 * the content and clears loading; on Error it clears loading and keeps content null. The UI can
 * therefore tell loading (isLoading true) from failure (isLoading false, content null).
 * BenefitsMocker hands previews the fake secondary copy without needing a view model.
 */
package bralatix.shequ.feature.home.benefits.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bralatix.shequ.core.common.result.AppResult
import bralatix.shequ.feature.home.benefits.data.BenefitsPrimaryRepository
import bralatix.shequ.feature.home.benefits.data.BenefitsPrivacyPolicyRepository
import bralatix.shequ.feature.home.benefits.data.BenefitsSecondaryRepository
import bralatix.shequ.feature.home.benefits.data.FakeBenefitsSecondaryRepository
import bralatix.shequ.feature.home.benefits.domain.model.BenefitsPrimaryContent
import bralatix.shequ.feature.home.benefits.domain.model.BenefitsPrivacyPolicyContent
import bralatix.shequ.feature.home.benefits.domain.model.BenefitsSecondaryContent
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * isLoading defaults to true, so the first frame before the fetch returns already reads as
 * loading.
 */
data class BenefitsPrimaryUiState(
    val isLoading: Boolean = true,
    val content: BenefitsPrimaryContent? = null,
)

data class BenefitsPrivacyPolicyUiState(
    val isLoading: Boolean = true,
    val content: BenefitsPrivacyPolicyContent? = null,
)

/**
 * The fields are in a different order from the other two states; constructing it with named
 * arguments avoids mixups.
 */
data class BenefitsSecondaryUiState(
    val content: BenefitsSecondaryContent? = null,
    val isLoading: Boolean = true,
)

/** 预览用的固定文案。 */
internal object BenefitsMocker {
    /**
     * Returns the exact object the fake repository serves, so preview text cannot drift from it.
     */
    fun secondaryContent(): BenefitsSecondaryContent = FakeBenefitsSecondaryRepository.SAMPLE
}

@HiltViewModel
class BenefitsPrimaryViewModel @Inject constructor(
    private val repository: BenefitsPrimaryRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(BenefitsPrimaryUiState())
    val uiState: StateFlow<BenefitsPrimaryUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Both branches set isLoading false, so loading ends whatever the outcome; only
            // Success fills content.
            when (val result = repository.fetchContent()) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, content = result.data) }
                is AppResult.Error -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}

/**
 * Follows the same load flow as BenefitsPrimaryViewModel, for the privacy policy copy.
 */
@HiltViewModel
class BenefitsPrivacyPolicyViewModel @Inject constructor(
    private val repository: BenefitsPrivacyPolicyRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(BenefitsPrivacyPolicyUiState())
    val uiState: StateFlow<BenefitsPrivacyPolicyUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            when (val result = repository.fetchContent()) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, content = result.data) }
                is AppResult.Error -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}

/**
 * Follows the same load flow as BenefitsPrimaryViewModel, for the secondary copy.
 */
@HiltViewModel
class BenefitsSecondaryViewModel @Inject constructor(
    private val repository: BenefitsSecondaryRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(BenefitsSecondaryUiState())
    val uiState: StateFlow<BenefitsSecondaryUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            when (val result = repository.fetchContent()) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, content = result.data) }
                is AppResult.Error -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
