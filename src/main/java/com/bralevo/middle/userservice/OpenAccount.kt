/*
 * Stateless singleton action for opening the account after login.
 */
package com.bralevo.middle.userservice

object OpenAccount : AfterLoginAction()
