package com.android.Game11Bits;
