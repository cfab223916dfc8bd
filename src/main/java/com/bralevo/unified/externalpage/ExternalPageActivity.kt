package com.bralevo.unified.externalpage
// SCAFFOLD
class ExternalPageActivity : androidx.fragment.app.FragmentActivity()
