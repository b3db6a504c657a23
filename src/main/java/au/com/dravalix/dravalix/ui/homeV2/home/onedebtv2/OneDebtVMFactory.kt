/*
 * Declares an empty class, separate from the onedebt package's factory.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.onedebtv2

class OneDebtVMFactory
