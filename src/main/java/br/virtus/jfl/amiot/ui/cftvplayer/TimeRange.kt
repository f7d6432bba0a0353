/*
 * Mutable holder of start and end Calendars, both set to the creation time, and two type codes
 * that default to 0.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import java.util.Calendar

class TimeRange {
  val start: Calendar = Calendar.getInstance()
  val end: Calendar = Calendar.getInstance()
  var cameraType: Int = 0
  var recordType: Int = 0
}
