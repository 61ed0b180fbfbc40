/*
 * Type without members; LoginService only stores and returns instances.
 */
package com.pridedex.interfaces.entities

class DiamondGoodsBean
