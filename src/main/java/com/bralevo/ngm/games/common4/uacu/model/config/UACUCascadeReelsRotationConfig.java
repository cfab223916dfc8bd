package com.bralevo.ngm.games.common4.uacu.model.config;

public class UACUCascadeReelsRotationConfig {
}
