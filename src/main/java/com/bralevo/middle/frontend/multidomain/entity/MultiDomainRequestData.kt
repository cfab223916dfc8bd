package com.bralevo.middle.frontend.multidomain.entity

class MultiDomainRequestData
