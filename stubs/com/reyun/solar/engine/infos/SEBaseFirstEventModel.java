// Stand-in for the SolarEngine SDK (com.reyun.solar.engine): a first-time event (its fields are the game's).
package com.reyun.solar.engine.infos;

public class SEBaseFirstEventModel {
}
