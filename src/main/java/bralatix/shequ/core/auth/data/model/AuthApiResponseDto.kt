package bralatix.shequ.core.auth.data.model
