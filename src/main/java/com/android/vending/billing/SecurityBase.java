/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.android.vending.billing;

class SecurityBase {
}
