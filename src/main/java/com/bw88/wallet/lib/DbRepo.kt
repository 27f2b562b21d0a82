/*
 * Reads one brand's Firestore data and turns each snapshot from getSnapshotFlow into either model
 * lists or id-to-label maps for display. Each fetch returns a cold flow, so its query runs only
 * while collected, and every new snapshot yields a fresh emission. Most queries keep only
 * documents with active set to true. The credential lookup instead filters on the user id given to
 * the constructor, and fetchConfig reads the brand document itself. formatPaymentAccountsToMap
 * does no I/O and can turn the lists from fetchPaymentAccountsList into maps.
 */
package com.bw88.wallet.lib

import com.bw88.wallet.model.Bank
import com.bw88.wallet.model.BankAccount
import com.bw88.wallet.model.Brand
import com.bw88.wallet.model.DepositPackage
import com.bw88.wallet.model.GameAccount
import com.bw88.wallet.model.GameAccountCredential
import com.bw88.wallet.model.PaymentAccount
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.zip
import timber.log.Timber

class DbRepo(private val db: FirebaseFirestore, private val userId: String?) {

  fun fetchGames(brand: String): Flow<Map<String?, String>> = flow {
    val brandReference = db.collection("brand").document(brand)
    val gameAccountRef = brandReference.collection("game_account").whereEqualTo("active", true)
    // The zip below pairs the n-th game snapshot with the n-th credential snapshot, so an update
    // on one side is held until the other side emits too.
    val gameAccountCredentialRef =
        brandReference.collection("game_account_credential").whereEqualTo("userId", userId)

    // Pairs each game account snapshot with the user's credential snapshot
    gameAccountRef.getSnapshotFlow().zip(gameAccountCredentialRef.getSnapshotFlow()) { gameAccountSnapshot, credentialSnapshot ->
          val gameAccounts = gameAccountSnapshot.map { GameAccount.toObject(it) }

          // mutableMapOf keeps insertion order, so the orderIndex sort carries into the emitted
          // map; a repeated id overwrites the earlier entry.
          val gameAccountMap = mutableMapOf<String?, String>()
          if (!credentialSnapshot.isEmpty) {
            // Only the first matching credential document is read; any others for the same user
            // are ignored.
            val gameAccountCredential = credentialSnapshot.documents.first().let { GameAccountCredential.toObject(it) }
            gameAccounts.sortedBy { it.orderIndex }.forEach { ga ->
              gameAccountMap[ga.id] = "${ga.name} - ${(gameAccountCredential.getGames()[ga.id]?.u)}"
            }
          } else {
            // With no credential document, each label is just the game name, or "NA" when the name
            // is null.
            gameAccounts.sortedBy { it.orderIndex }.forEach { ga ->
              gameAccountMap[ga.id] = ga.name ?: "NA"
            }
          }
          gameAccountMap
        }
        .collect { emit(it) }
  }

  fun fetchBankAccounts(brand: String, fullName: Boolean): Flow<Map<String?, String>> = flow {
    val brandReference = db.collection("brand").document(brand)
    val bankAccountRef = brandReference.collection("bank_account").whereEqualTo("active", true)

    // Unlike the other maps, bank accounts are not sorted and keep snapshot order.
    bankAccountRef.getSnapshotFlow().collect { snapshots ->
      val bankAccounts = snapshots.map { BankAccount.toObject(it) }

      val bankAccountMap = mutableMapOf<String?, String>()
      // With fullName, a bank "X", number "123" and holder "Y" give the two-line label "X:
      // 123\nY"; otherwise only the bank name, or "NA" when it is null.
      if (fullName) {
        bankAccounts.forEach { ba ->
          bankAccountMap[ba.id] = "${ba.bankName}: ${ba.accountNumber}\n${ba.accountName}"
        }
      } else {
        bankAccounts.forEach { ba -> bankAccountMap[ba.id] = ba.bankName ?: "NA" }
      }
      emit(bankAccountMap)
    }
  }

  fun fetchPaymentAccountsList(brand: String): Flow<List<PaymentAccount>> = flow {
    val brandReference = db.collection("brand").document(brand)
    val paymentAccountRef = brandReference.collection("payment_account").whereEqualTo("active", true)
    paymentAccountRef.getSnapshotFlow().collect { snapshots ->
      val paymentAccounts = snapshots.map { PaymentAccount.toObject(it) }
      emit(paymentAccounts)
    }
  }

  fun formatPaymentAccountsToMap(
      items: List<PaymentAccount>,
      fullName: Boolean,
      map: Map<String?, String>? = null
  ): Map<String?, String> {
    // An empty list returns the supplied map unchanged; with no map supplied it falls through and
    // returns an empty map.
    if (items.isEmpty() && map != null) return map
    val paMap = mutableMapOf<String?, String>()
    if (fullName) {
      items.sortedBy { it.orderIndex }.forEach {
        // Type "A", name "B" and account "C" give "[A] B\nC"; the short form below drops the
        // account line.
        paMap[it.id] = "[${it.type}] ${it.name}\n${it.account}"
      }
    } else {
      items.sortedBy { it.orderIndex }.forEach { paMap[it.id] = "[${it.type}] ${it.name}" }
    }
    return paMap
  }
    fun fetchBanks(brand: String): Flow<Map<String?, String>> = flow {
        val brandReference = db.collection("brand").document(brand)
        val bankRef = brandReference.collection("bank").whereEqualTo("active", true)

        bankRef.getSnapshotFlow().collect { snapshots ->
            val banks = snapshots.map { Bank.toObject(it) }
            val bankMap = mutableMapOf<String?, String>()
            // The !! throws a NullPointerException when a bank has no name, which ends this flow
            // with that error.
            banks.sortedBy { it.orderIndex }.forEach { bankMap[it.id] = it.name!! }
            emit(bankMap)
        }

    }
    fun fetchDepositPackages(brand: String): Flow<Map<String?, String>> = flow {
        val brandReference = db.collection("brand").document(brand)
        val ref = brandReference.collection("deposit_package").whereEqualTo("active", true)

        ref.getSnapshotFlow().collect { snapshots ->
            val depositPackages = snapshots.map { DepositPackage.toObject(it) }
            val depositPackageMap = mutableMapOf<String?, String>()
            depositPackages.sortedBy { it.orderIndex }.forEach { dp -> depositPackageMap[dp.id] = dp.name!! }
            emit(depositPackageMap)
        }
    }

    fun fetchConfig(brand: String): Flow<Brand.Config?> = flow {
        val ref = db.collection("brand").document(brand)
        ref.getSnapshotFlow().collect { snapshot ->
            val brand = Brand.toObject(snapshot)
            // Logs whether this snapshot came from the local cache or from the server.
            Timber.d("fetchConfig:cache=${snapshot.metadata.isFromCache}")
            emit(brand.config)
        }
  }
}
