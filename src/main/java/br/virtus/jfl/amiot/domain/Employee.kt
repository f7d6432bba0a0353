/*
 * DynamoDB nested document for a contact person, kept from code shrinking; every field defaults to
 * empty.
 */
package br.virtus.jfl.amiot.domain

import androidx.annotation.Keep

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument

@DynamoDBDocument
@Keep
data class Employee(var name: String = "",
                    var phone: String = "",
                    var role: String = "") : Comparable<Employee> {
  /**
   * Every pair compares equal, so a stable sort keeps the existing order.
   */
  override fun compareTo(other: Employee) = 0

  override fun toString() = "Employee( name='$name', phone='$phone', role='$role')"
}
