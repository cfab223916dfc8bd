package com.bralevo.unified.externalpage
// SCAFFOLD
class ExternalPageFragment : androidx.fragment.app.Fragment() {
    class Builder { fun withUrl(u: String?) = this; fun hideSearch() = this; fun noDepositButton(b: Boolean) = this; fun noHeader() = this; fun noSubHeader() = this; fun build() = ExternalPageFragment() }
    companion object { fun builder() = Builder() }
}
