package com.bralevo.middle
