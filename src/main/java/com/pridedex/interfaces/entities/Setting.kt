/*
 * Type without members; LoginService's setting property is always null.
 */
package com.pridedex.interfaces.entities

class Setting
