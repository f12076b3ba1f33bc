package com.cmcm.cmgame.http;
