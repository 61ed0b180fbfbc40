/*
 * An empty activity that can be started as a route target.
 */
package com.zallenix.qianjiao.target.view.activity

import androidx.appcompat.app.AppCompatActivity

class VisitorBindAccountActivity : AppCompatActivity()
