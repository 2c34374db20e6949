package bralatix.shequ.feature.pangle.presentation
