package com.bralevo.ngm.games.common4.slot.model.config;

public class JmmWinRangeResolver {
}
